package PriroRio;

/**
 * The header element of a RecordBlock.
 */
class RecordHeader extends AbstractCodec {
}
