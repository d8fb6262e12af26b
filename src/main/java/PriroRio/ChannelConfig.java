package PriroRio;

/**
 * The session a channel works for (handed in by the channel's caller): its settings, and where
 * each whole received message is delivered.
 */
interface ChannelConfig {
  /** The mode; 2 flushes the sink after every frame. */
  int h();

  /** The frame type of data frames. */
  int ax();

  /** The sub-type of the messages sent. */
  String aa();

  /** The folder id of the messages sent. */
  int af();

  /** The sender's name, sent with the first control frame. */
  String X();

  /** The target's name, sent with the first control frame. */
  String Y();

  /** Delivers one whole received message of sub-type name and folder id value. */
  void a(byte[] message, String name, int value);
}
