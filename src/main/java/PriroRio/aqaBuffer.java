package PriroRio;

import java.io.ByteArrayOutputStream;

/**
 * A growing byte buffer.
 */
class aqaBuffer extends ByteArrayOutputStream {
  public aqaBuffer(int size) {
    super(size);
  }

  /** Appends bytes[from] up to, not including, bytes[to]. */
  public void append(byte[] bytes, int from, int to) {
    write(bytes, from, to - from);
  }
}
