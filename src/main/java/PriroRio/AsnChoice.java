package PriroRio;

class AsnChoice {
  public AsnSequenceValue sequenceChoice = null;
  
  public AsnTag161 tag161Choice = null;
  
  public AsnTag162 tag162Choice = null;
  
  public FieldRecord tag163Choice = null;
  
  public AsnTag164 tag164Choice = null;
  
  /**
   * Exactly one field is filled, the one matching the tag; the others stay null. If dec.hasMoreElements() is
   * false or the tag is not listed, all fields stay null.
   */
  public void decode(Decoder dec) {
    if (!dec.hasMoreElements())
      return; 
    int tag = dec.peekTag();
    // 48 is the constructed universal SEQUENCE tag, and 161-164 are the constructed
    // context-specific tags [1]-[4].
    if (tag == 48) {
      this.sequenceChoice = new AsnSequenceValue();
      this.sequenceChoice.readFrom(dec);
    } else if (tag == 161) {
      this.tag161Choice = new AsnTag161();
      this.tag161Choice.readFrom(dec, 161);
    } else if (tag == 162) {
      this.tag162Choice = new AsnTag162();
      this.tag162Choice.readFrom(dec, 162);
    } else if (tag == 163) {
      this.tag163Choice = new FieldRecord();
      this.tag163Choice.readFrom(dec, 163);
    } else if (tag == 164) {
      this.tag164Choice = new AsnTag164();
      this.tag164Choice.readFrom(dec, 164);
    } 
  }
}
