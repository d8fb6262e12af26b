package PriroRio;

/**
 * The base of expressions. The SQL expressions (columns, literals, comparisons, logical
 * expressions) extend it through this constructor.
 */
public class Expression {
  public Expression() {
  }
}
