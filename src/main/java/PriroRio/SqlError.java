package PriroRio;

/**
 * An error a SQL statement produced, as a StatementVisitor receives it.
 */
public class SqlError {
}
