package PriroRio;

/**
 * Gives the column name a token stands for, handed in by the caller; null or empty keeps the
 * token's text.
 */
public interface ColumnNameResolver {
  String resolve(Token token) throws Exception;
}
