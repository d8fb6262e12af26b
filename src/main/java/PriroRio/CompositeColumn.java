/*
 * Holds a column built from other expressions: a kind plus lists of parameters and options, all
 * fixed at construction.
 */
package PriroRio;

/**
 * A column made of other expressions, of a given kind.
 */
public class CompositeColumn extends Column {
  private final String kind;
  private final ColumnList<Expression> parameters;
  private final ColumnList<Expression> options;

  public CompositeColumn(String name, String alias, String kind,
      ColumnList<Expression> parameters, ColumnList<Expression> options) {
    // A composite column has no owner table reference and no data type, so both go to the
    // superclass as null.
    super(null, name, alias, null);
    this.kind = kind;
    this.parameters = parameters;
    this.options = options;
  }

  public String getKind() {
    return kind;
  }

  public ColumnList<Expression> getParameters() {
    return parameters;
  }

  public ColumnList<Expression> getOptions() {
    return options;
  }
}
