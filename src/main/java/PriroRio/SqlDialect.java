package PriroRio;

/**
 * The SQL dialect a statement is written for, handed in by the caller: how it quotes names.
 */
public interface SqlDialect {
  String quote(String identifier);
}
