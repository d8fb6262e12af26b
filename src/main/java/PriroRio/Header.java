package PriroRio;

/**
 * A header element of a FieldRecord or SelectParser.
 */
class Header extends AbstractCodec {
}
