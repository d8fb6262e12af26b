/*
 * Drives TextFormatterWrapper, which wraps text to a width and line limit and reports the cut
 * through its listener. It also drives LengthPrefixedChannel, which frames messages with a
 * two-byte big-endian length and hands whole messages to its ChannelConfig. Session plays that
 * config and records each delivery as name:value:text. The piped test shows the sender's settings
 * at send time travel with each message. The fragment test shows frames rebuilt across arbitrary
 * chunk boundaries.
 */
package PriroRio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class FormatterAndChannelTest {
  /** The session a channel works for: settings, and the messages delivered to it. */
  static class Session implements ChannelConfig {
    /**
     * subType and folder are read by the sending channel; changing them between sends changes what
     * the receiver is told.
     */
    String subType = "A";
    int folder = 7;
    final List<String> received = new ArrayList<>();

    public int getMode() { return 2; }
    public int getFrameType() { return 1; }
    public String getSubType() { return subType; }
    public int getFolderId() { return folder; }
    public String getSender() { return "me"; }
    public String getTarget() { return "you"; }
    /**
     * Joins name, value and UTF-8 text with colons so each delivery compares as one string.
     */
    public void deliver(byte[] message, String name, int value) {
      received.add(name + ":" + value + ":" + new String(message, StandardCharsets.UTF_8));
    }
  }

  @Test
  void formatsTextToWidthAndLimitAndReportsTheCut() {
    List<String> warnings = new ArrayList<>();
    TextFormatterWrapper wrapper = new TextFormatterWrapper(new FormEventListener() {
      public void notifyEvent(int level, String mnemonic) {}
      public void notifyEventWithDetail(int level, String mnemonic, String detail) {}
      public void notifyWarning(int level, String message) { warnings.add(message); }
    });
    // Width 40 and limit 3 on 150 characters force a cut after three lines.
    wrapper.setWidth(40);
    wrapper.setLimit(3);
    wrapper.setText("lorem ipsum dolor sit amet ".repeat(6).substring(0, 150));
    assertEquals(3, wrapper.getCount());
    String shown = wrapper.getValue();
    String[] lines = shown.split("\n");
    assertEquals(3, lines.length);
    // Adding " dolor" to these 38 characters would reach 44, past the width, so the line breaks at
    // the word boundary.
    assertEquals("lorem ipsum dolor sit amet lorem ipsum", lines[0]);
    for (String line : lines)
      assertTrue(line.length() <= 40);
    // The truncation is reported once as a warning, not per dropped line.
    assertEquals(1, warnings.size());

    wrapper.setTitle("Title");
    // The title becomes the first line; "one" through "eight" is 39 characters, so "nine" wraps.
    assertEquals("Title\none two three four five six seven eight\nnine", wrapper.translate("one two three four five six seven eight nine"));
    // Setting a title also prefixes the value stored before it.
    assertEquals("Title\n" + shown, wrapper.getValue());
  }

  @Test
  void pipedChannelsDeliverEachMessageWhole() throws Exception {
    PipedOutputStream pipe = new PipedOutputStream();
    // A 4096-byte pipe buffer holds all three frames, since reading starts only after every write.
    PipedInputStream in = new PipedInputStream(pipe, 4096);
    Session sending = new Session(), receiving = new Session();
    LengthPrefixedChannel sender = new LengthPrefixedChannel(null, pipe, sending);
    // The receiver needs no output stream; receive reads the pipe until it closes.
    LengthPrefixedChannel receiver = new LengthPrefixedChannel(null, null, receiving);
    sender.send("first".getBytes(StandardCharsets.UTF_8));
    sender.send("second".getBytes(StandardCharsets.UTF_8));
    // The receiving session still holds A and 7, so B and 9 arriving with the third message show
    // the settings are read per send and carried in it.
    sending.subType = "B";
    sending.folder = 9;
    sender.send("third".getBytes(StandardCharsets.UTF_8));
    // Closing ends the stream, which lets receive return.
    pipe.close();
    receiver.receive(in);
    assertEquals(List.of("A:7:first", "A:7:second", "B:9:third"), receiving.received);
  }

  @Test
  void fragmentsAreJoinedAndDeliveredOnce() {
    Session session = new Session();
    LengthPrefixedChannel channel = new LengthPrefixedChannel(null, null, session);
    // Two frames of 2 + 11 and 2 + 3 bytes, 18 in all.
    byte[] framed = ByteUtil.concat(ByteUtil.concat(ByteUtil.toBigEndian(11, 2), "hello world".getBytes(StandardCharsets.UTF_8)),
        ByteUtil.concat(ByteUtil.toBigEndian(3, 2), "abc".getBytes(StandardCharsets.UTF_8)));
    // The chunks cut both the length field and the payload; through byte 11 the first frame still
    // lacks two bytes, so nothing is delivered.
    channel.onData(Arrays.copyOfRange(framed, 0, 1), true);
    channel.onData(Arrays.copyOfRange(framed, 1, 5), false);
    channel.onData(Arrays.copyOfRange(framed, 5, 11), false);
    assertTrue(session.received.isEmpty());
    // Bytes 11 to 16 end the first frame at 13 and start the second with its length and one
    // letter.
    channel.onData(Arrays.copyOfRange(framed, 11, 16), false);
    // Raw frames carry no settings, so name is empty and value 0.
    assertEquals(List.of(":0:hello world"), session.received);
    channel.onData(Arrays.copyOfRange(framed, 16, 18), false);
    assertEquals(List.of(":0:hello world", ":0:abc"), session.received);
  }

  @Test
  void activatingAnActiveChannelFails() throws Exception {
    LengthPrefixedChannel channel = new LengthPrefixedChannel(null, null, new Session());
    channel.setActive(true);
    // A second activation is rejected with code 104 rather than ignored.
    ProtocolException ex = assertThrows(ProtocolException.class, () -> channel.setActive(true));
    assertEquals(104, ex.getCode());
    channel.setActive(false);
    assertFalse(channel.isActive());
  }
}
