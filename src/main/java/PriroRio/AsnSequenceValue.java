package PriroRio;

/**
 * The SEQUENCE (48) alternative of an AsnChoice.
 */
class AsnSequenceValue extends AbstractCodec {
}
