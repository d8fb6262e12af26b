package PriroRio;

/**
 * A constant value; null stands for SQL NULL.
 */
public class DataValue {
  private final Object value;

  public DataValue(Object value) {
    this.value = value;
  }

  public static DataValue createNull() {
    return new DataValue(null);
  }

  public Object getValue() {
    return value;
  }

  @Override
  public String toString() {
    return value == null ? "NULL" : value.toString();
  }
}
