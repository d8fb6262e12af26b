package PriroRio;

/**
 * One column element of a SelectParser.
 */
class ColumnEntry extends AbstractCodec {
}
