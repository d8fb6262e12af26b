package PriroRio;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * A pull reader over BER bytes: tag, definite length, value; constructed elements nest.
 */
class Decoder {
  private final byte[] data;
  private int position;
  private int end;
  private final ArrayDeque<Integer> ends = new ArrayDeque<>();

  public Decoder(byte[] data) {
    this.data = data;
    this.end = data.length;
  }

  /** Whether the element entered last holds more elements. */
  public boolean hasMoreElements() {
    return position < end;
  }

  /** The tag of the next element, or -1 when there is none. */
  public int peekTag() {
    return hasMoreElements() ? data[position] & 0xFF : -1;
  }

  public void enterSequence() {
    enterSequence(48);
  }

  public void enterSequence(int tag) {
    int length = readHeader(tag);
    ends.push(end);
    end = position + length;
  }

  /** Leaves the element entered last, past what was not read. */
  public void exitSequence() {
    position = end;
    end = ends.pop();
  }

  public int readInt() {
    byte[] bytes = readValue(2);
    int result = bytes.length > 0 ? bytes[0] : 0;
    for (int i = 1; i < bytes.length; i++) {
      result = result << 8 | bytes[i] & 0xFF;
    }
    return result;
  }

  public byte[] readOctetString() {
    return readValue(4);
  }

  /** Reads a string element of any string type. */
  public String readString() {
    return new String(readValue(-1), StandardCharsets.UTF_8);
  }

  public TimeValue readTime() {
    TimeValue time = new TimeValue();
    time.readFrom(this);
    return time;
  }

  /** The content of the next element, which has the given tag (-1: any). */
  public byte[] readValue(int tag) {
    int length = readHeader(tag);
    position += length;
    return Arrays.copyOfRange(data, position - length, position);
  }

  private int readHeader(int tag) {
    int found = data[position++] & 0xFF;
    if (tag >= 0 && found != tag) {
      throw new MessageRuntimeException(
          new ProtocolException(Strings.format("Expected tag {0}, found {1}.", tag, found)));
    }
    int length = data[position++] & 0xFF;
    if (length > 0x80) {
      int count = length & 0x7F;
      length = 0;
      for (int i = 0; i < count; i++) {
        length = length << 8 | data[position++] & 0xFF;
      }
    }
    return length;
  }
}
