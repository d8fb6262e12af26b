package PriroRio;

/**
 * The [4] (164) alternative of an AsnChoice.
 */
class AsnTag164 extends AbstractCodec {
}
