/*
 * Holds a comparison as an immutable triple of left operand, operator and right operand, set once
 * by the constructor and read back through its getters.
 */
package PriroRio;

/**
 * Two expressions compared by an operator.
 */
public class Comparison extends Expression {
  private final Expression left;
  private final ComparisonOperator operator;
  private final Expression right;

  public Comparison(Expression left, ComparisonOperator operator, Expression right) {
    this.left = left;
    this.operator = operator;
    this.right = right;
  }

  public Expression getLeft() {
    return left;
  }

  public ComparisonOperator getOperator() {
    return operator;
  }

  public Expression getRight() {
    return right;
  }
}
