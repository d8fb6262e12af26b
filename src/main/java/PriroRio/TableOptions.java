package PriroRio;

/**
 * The options (hints) written on a table reference.
 */
public class TableOptions {
}
