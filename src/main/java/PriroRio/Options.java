package PriroRio;

/**
 * Settings handed to a TrailerCodec; the codecs read none of them.
 */
class Options {
}
