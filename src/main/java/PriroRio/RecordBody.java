package PriroRio;

/**
 * The body element of a RecordBlock, read with the tag it is built with (49: SET).
 */
class RecordBody extends AbstractCodec {
  public RecordBody(int tag) {
    this.tag = tag;
  }
}
