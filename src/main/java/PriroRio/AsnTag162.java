package PriroRio;

/**
 * The [2] (162) alternative of an AsnChoice.
 */
class AsnTag162 extends AbstractCodec {
}
