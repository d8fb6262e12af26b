package PriroRio;

/**
 * A parsed SQL statement, as a StatementVisitor receives it.
 */
public interface SqlStatement {
}
