/*
 * Holds both sides of a union, and since it is itself a select, a side may be another union.
 */
package PriroRio;

/**
 * The union of two selects.
 */
public class UnionStatement extends SelectStatement {
  private final SelectStatement left;
  private final SelectStatement right;

  public UnionStatement(SelectStatement left, SelectStatement right) {
    this.left = left;
    this.right = right;
  }

  public SelectStatement getLeft() {
    return left;
  }

  public SelectStatement getRight() {
    return right;
  }
}
