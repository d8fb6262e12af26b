package PriroRio;

/**
 * The body element of a TupleCodec or AsnSequence.
 */
class BodyCodec extends AbstractCodec {
}
