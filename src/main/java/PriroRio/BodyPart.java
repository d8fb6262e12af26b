package PriroRio;

/**
 * The body element of a BinaryRecordCodec.
 */
class BodyPart extends AbstractCodec {
}
