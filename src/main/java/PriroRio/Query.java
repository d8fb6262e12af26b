package PriroRio;

/**
 * A statement that returns rows.
 */
public abstract class Query extends Statement {
}
