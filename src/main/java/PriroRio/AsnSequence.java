package PriroRio;

class AsnSequence extends AbstractCodec {
  HeaderCodec headerPart = new HeaderCodec();
  
  BodyCodec bodyPart = new BodyCodec();
  
  TrailerCodec trailerPart = new TrailerCodec();
  
  public AsnSequence() {
    // 48 is the constructed SEQUENCE tag written around the three parts.
    this.m = 48;
  }
  
  @Override
  public void encodeTo(Encoder enc) throws ProtocolException {
    // The parts are encoded into a separate encoder so the outer tag can wrap them. Their order
    // must match the decode order below.
    Encoder codec = new Encoder();
    this.headerPart.a(codec);
    this.bodyPart.a(codec);
    this.trailerPart.a(codec);
    codec.g(this.m);
    enc.a(codec.C());
  }
  
  @Override
  protected int a(byte[] enc, int offset) {
    // Decoding stops at the first part whose v flag is false and returns the offset reached so
    // far.
    offset = this.headerPart.b(enc, offset);
    if (!this.headerPart.v)
      return offset; 
    offset = this.bodyPart.b(enc, offset);
    if (!this.bodyPart.v)
      return offset; 
    offset = this.trailerPart.b(enc, offset);
    if (!this.trailerPart.v)
      return offset; 
    return f(enc, 
        offset);
  }
}
