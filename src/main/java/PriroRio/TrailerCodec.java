package PriroRio;

/**
 * The trailer element of a TupleCodec or AsnSequence.
 */
class TrailerCodec extends AbstractCodec {
  Options options;

  public TrailerCodec() {
  }

  public TrailerCodec(Options options) {
    this.options = options;
  }
}
