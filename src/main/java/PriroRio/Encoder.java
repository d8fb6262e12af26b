package PriroRio;

import java.io.ByteArrayOutputStream;

/**
 * Writes BER: raw bytes, and a tag with its definite length around all that it holds.
 */
class Encoder {
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();

  public void writeBytes(byte[] bytes) {
    out.writeBytes(bytes);
  }

  /** Makes what the encoder holds the content of one element of the tag. */
  public void wrapWithTag(int tag) {
    byte[] content = toByteArray();
    out.reset();
    out.write(tag);
    if (content.length < 0x80) {
      out.write(content.length);
    } else {
      int count = (39 - Integer.numberOfLeadingZeros(content.length)) / 8;
      out.write(0x80 | count);
      for (int i = count - 1; i >= 0; i--) {
        out.write(content.length >>> 8 * i);
      }
    }
    out.writeBytes(content);
  }

  public byte[] toByteArray() {
    return out.toByteArray();
  }
}
