package PriroRio;

import java.io.ByteArrayOutputStream;

/**
 * A growing byte buffer.
 */
class GrowingByteBuffer extends ByteArrayOutputStream {
  public GrowingByteBuffer(int size) {
    super(size);
  }

  /** Appends bytes[from] up to, not including, bytes[to]. */
  public void append(byte[] bytes, int from, int to) {
    write(bytes, from, to - from);
  }
}
