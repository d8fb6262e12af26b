package PriroRio;

/**
 * The [1] (161) alternative of an AsnChoice.
 */
class AsnTag161 extends AbstractCodec {
}
