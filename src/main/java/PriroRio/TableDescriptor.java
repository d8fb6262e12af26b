package PriroRio;

/**
 * One table element of a ResultSetSchema.
 */
class TableDescriptor extends AbstractCodec {
}
