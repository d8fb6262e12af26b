package PriroRio;

/**
 * A constant in an expression.
 */
public class Literal extends Expression {
  private final DataValue value;

  public Literal(DataValue value) {
    this.value = value;
  }

  public DataValue getValue() {
    return value;
  }
}
