package PriroRio;

/**
 * The session a channel works for (handed in by the channel's caller): its settings, and where
 * each whole received message is delivered.
 */
interface ChannelConfig {
  /** The mode; 2 flushes the sink after every frame. */
  int getMode();

  /** The frame type of data frames. */
  int getFrameType();

  /** The sub-type of the messages sent. */
  String getSubType();

  /** The folder id of the messages sent. */
  int getFolderId();

  /** The sender's name, sent with the first control frame. */
  String getSender();

  /** The target's name, sent with the first control frame. */
  String getTarget();

  /** Delivers one whole received message of the sub-type and folder id. */
  void deliver(byte[] message, String subType, int folderId);
}
