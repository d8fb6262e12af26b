package PriroRio;

/**
 * The base of SQL functions: the name, the result type (java.sql.Types) and the least and most
 * arguments a call takes.
 */
public abstract class AbstractFunction {
  protected final String name;
  protected final int dataType;
  protected final int minArguments;
  protected final int maxArguments;
  protected final Converter converter = new Converter();

  protected AbstractFunction(String name, int dataType, int minArguments, int maxArguments) {
    this.name = name;
    this.dataType = dataType;
    this.minArguments = minArguments;
    this.maxArguments = maxArguments;
  }

  public abstract Object evaluate(EvaluationContext context, Object[] args) throws Exception;

  public boolean isAggregate() {
    return false;
  }

  protected void validateArguments(Object[] args) throws ScriptException {
    int count = args == null ? 0 : args.length;
    if (count < minArguments || count > maxArguments) {
      throw ErrorFactory.create("Function", "The function {0} takes {1} to {2} arguments.",
          new Object[] {name, minArguments, maxArguments});
    }
  }

  /** Turns argument values into text. */
  public static class Converter {
    public String toText(Object value, String defaultValue) {
      return value == null ? defaultValue : value.toString();
    }
  }
}
