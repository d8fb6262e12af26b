/*
 * Encodes and decodes a tag-48 structure made of a header, a body and a trailer part, always in
 * that order. encode writes the three parts into a separate Encoder, wraps that buffer with the
 * tag and copies the bytes into the caller's encoder. parseRecord reads the parts back in the same
 * order and passes the final offset to finishRead.
 */
package PriroRio;

class AsnSequence extends AbstractCodec {
  HeaderCodec headerPart = new HeaderCodec();
  
  BodyCodec bodyPart = new BodyCodec();
  
  TrailerCodec trailerPart = new TrailerCodec();
  
  public AsnSequence() {
    this.tag = 48;
  }
  
  @Override
  public void encode(Encoder enc) throws ProtocolException {
    // A fresh buffer is used so the tag wraps only the output of these three parts.
    Encoder codec = new Encoder();
    this.headerPart.encode(codec);
    this.bodyPart.encode(codec);
    this.trailerPart.encode(codec);
    codec.wrapWithTag(this.tag);
    enc.writeBytes(codec.toByteArray());
  }
  
  @Override
  protected int parseRecord(byte[] enc, int offset) throws ProtocolException {
    // Decoding stops at the first part whose decoded flag is false and returns the offset reached so
    // far.
    offset = this.headerPart.decode(enc, offset);
    if (!this.headerPart.decoded)
      return offset; 
    offset = this.bodyPart.decode(enc, offset);
    if (!this.bodyPart.decoded)
      return offset; 
    offset = this.trailerPart.decode(enc, offset);
    if (!this.trailerPart.decoded)
      return offset; 
    return finishRead(enc, 
        offset);
  }
}
