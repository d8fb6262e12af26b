package PriroRio;

/**
 * The name element of a SelectParser.
 */
class NameElement extends AbstractCodec {
}
