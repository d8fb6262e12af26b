package PriroRio;

/**
 * The header element of a BinaryRecordCodec.
 */
class HeaderPart extends AbstractCodec {
}
