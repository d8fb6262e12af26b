/*
 * Holds a named function call as a Column, keeping its parameters and optional options; the
 * shorter constructors chain down to the four-argument one.
 */
package PriroRio;

/**
 * A call of a function by name, with its parameters and options.
 */
public class FunctionCall extends Column {
  private final ColumnList<Expression> parameters;
  private final ColumnList<Expression> options;

  public FunctionCall(String name, ColumnList<Expression> parameters) {
    this(name, null, parameters);
  }

  public FunctionCall(String name, String alias, ColumnList<Expression> parameters) {
    this(name, alias, parameters, null);
  }

  public FunctionCall(String name, String alias, ColumnList<Expression> parameters,
      ColumnList<Expression> options) {
    super(null, name, alias, null);
    // Null parameters become an empty list, so getParameters never returns null; options may stay
    // null.
    this.parameters = parameters == null ? new ColumnList<Expression>() : parameters;
    this.options = options;
  }

  public ColumnList<Expression> getParameters() {
    return parameters;
  }

  public ColumnList<Expression> getOptions() {
    return options;
  }
}
