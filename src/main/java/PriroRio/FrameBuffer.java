package PriroRio;

import java.util.Arrays;

/**
 * A growing byte buffer where received fragments are joined.
 */
class FrameBuffer {
  private byte[] data = new byte[0];

  /** Appends bytes. */
  void append(byte[] bytes) {
    int size = data.length;
    data = Arrays.copyOf(data, size + bytes.length);
    System.arraycopy(bytes, 0, data, size, bytes.length);
  }

  /** The buffered bytes. */
  byte[] getBytes() {
    return data;
  }

  /** The count of buffered bytes. */
  int size() {
    return data.length;
  }

  /** A copy of the message after its length prefix of offset bytes. */
  byte[] getMessage(int offset) {
    return Arrays.copyOfRange(data, offset, offset + ByteUtil.fromBigEndian(data, 0, offset));
  }

  /** Removes count bytes at offset. */
  void remove(int offset, int count) {
    byte[] rest = new byte[data.length - count];
    System.arraycopy(data, 0, rest, 0, offset);
    System.arraycopy(data, offset + count, rest, offset, rest.length - offset);
    data = rest;
  }
}
