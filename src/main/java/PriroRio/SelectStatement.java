package PriroRio;

/**
 * A SELECT: a single select query or a union of them.
 */
public abstract class SelectStatement extends Query {
}
