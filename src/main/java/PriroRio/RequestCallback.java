package PriroRio;

/**
 * What a MessageBuilder tells its owner while it parses a message.
 */
public interface RequestCallback {
  /** The status line of a parsed response. */
  void notifyStatus(int statusCode, String reasonLine);

  /** One parsed part: its index, its name and its decoded content. */
  void onData(int index, String name, byte[] data);

  /** The share of the input parsed so far, in percent. */
  void onProgress(int percent);
}
