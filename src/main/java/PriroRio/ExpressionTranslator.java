package PriroRio;

/**
 * Writes expressions as SQL text, handed in by the caller.
 */
public interface ExpressionTranslator {
  String translate(Expression expression) throws Exception;
}
