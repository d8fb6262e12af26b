package PriroRio;

/**
 * The control a channel reports to (handed in by the channel's caller).
 */
interface ChannelCallback {
  void a(int hwnd, String value);

  void a(String name, int folderId, String value);

  void a(String subType, int folderId, byte[] xml, String ring, String name, String value, boolean[] empty);
}
