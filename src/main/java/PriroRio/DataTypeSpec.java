package PriroRio;

/**
 * A data type as written: its name and the arguments in its parentheses.
 */
public class DataTypeSpec {
  private final String typeName;
  private final String[] arguments;

  public DataTypeSpec(String typeName, String[] arguments) {
    this.typeName = typeName;
    this.arguments = arguments;
  }

  public String getTypeName() {
    return typeName;
  }

  public String[] getArguments() {
    return arguments;
  }
}
