package PriroRio;

/**
 * A call of an aggregate function, with its modifier (such as DISTINCT).
 */
public class AggregateCall extends FunctionCall {
  private final boolean aggregate;
  private final String modifier;

  public AggregateCall(String name, String alias, ColumnList<Expression> parameters,
      boolean aggregate, ColumnList<Expression> options, String modifier) {
    super(name, alias, parameters, options);
    this.aggregate = aggregate;
    this.modifier = modifier;
  }

  public String getModifier() {
    return modifier;
  }
}
