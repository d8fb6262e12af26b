package PriroRio;

/**
 * What a BaseChannel hands received frames and events to.
 */
interface ChannelListener {
  /** Received data; isFirst marks the first data frame of a message. */
  void onData(byte[] xml, boolean isFirst);

  void a(int hwnd, String value);

  void b_(String value);

  void a(byte[] xml, String ring, String name, String value, boolean[] empty);

  /** The peer opened a sub-type and folder (a true control frame). */
  void onOpen();

  /** The peer closed its sub-type and folder (a false control frame). */
  void onClose();

  /** The received stream ended. */
  void onEnd();
}
