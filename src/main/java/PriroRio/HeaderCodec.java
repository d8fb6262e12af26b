package PriroRio;

/**
 * The header element of a TupleCodec or AsnSequence.
 */
class HeaderCodec extends AbstractCodec {
}
