package PriroRio;

import java.util.Arrays;

/**
 * The base of the BER elements and codecs. An element is read whole from a Decoder, or decoded
 * incrementally: decode(bytes, offset) returns the offset reached and sets decoded once the
 * element is complete, so it is called again with the bytes that come next. Codecs made of parts
 * override encode and parseRecord; the others keep the content of one element in value.
 */
abstract class AbstractCodec {
  /** The element's tag; -1 reads any tag. */
  int tag = -1;
  int length;
  boolean decoded;
  /** The content octets of the element. */
  byte[] value = Constants.EMPTY_BYTES;
  private boolean headerRead;

  /** Writes the tag, length and value. */
  public void encode(Encoder encoder) throws ProtocolException {
    Encoder element = new Encoder();
    element.writeBytes(value);
    element.wrapWithTag(tag);
    encoder.writeBytes(element.toByteArray());
  }

  public int decode(byte[] bytes, int offset) throws ProtocolException {
    if (decoded) {
      return offset;
    }
    if (!headerRead) {
      if (bytes.length - offset < 2) {
        return offset;
      }
      int first = bytes[offset + 1] & 0xFF;
      int count = first > 0x80 ? first & 0x7F : 0;
      if (bytes.length - offset < 2 + count) {
        return offset;
      }
      tag = bytes[offset] & 0xFF;
      length = count == 0 ? first : 0;
      for (int i = 0; i < count; i++) {
        length = length << 8 | bytes[offset + 2 + i] & 0xFF;
      }
      offset += 2 + count;
      headerRead = true;
    }
    return parseRecord(bytes, offset);
  }

  /** Reads the content once all of it has come. */
  protected int parseRecord(byte[] bytes, int offset) throws ProtocolException {
    if (bytes.length - offset < length) {
      return offset;
    }
    value = Arrays.copyOfRange(bytes, offset, offset + length);
    return finishRead(bytes, offset + length);
  }

  protected int finishRead(byte[] bytes, int offset) {
    decoded = true;
    return offset;
  }

  protected int peekTag(byte[] bytes, int offset) {
    return bytes[offset] & 0xFF;
  }

  public byte[] getEncoded() {
    Encoder encoder = new Encoder();
    try {
      encode(encoder);
    } catch (ProtocolException e) {
      throw new MessageRuntimeException(e);
    }
    return encoder.toByteArray();
  }

  public void readFrom(Decoder decoder) {
    readFrom(decoder, tag);
  }

  public void readFrom(Decoder decoder, int expectedTag) {
    tag = decoder.peekTag();
    value = decoder.readValue(expectedTag);
    length = value.length;
    decoded = true;
  }
}
