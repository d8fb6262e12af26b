/*
 * Holds one immutable link of a join chain: the join type, the joined table reference, its ON
 * condition or USING columns, and hints. JoinRewriter copies a chain by reading these getters into
 * new Join objects.
 */
package PriroRio;

/**
 * A join of a table reference to the one before it in the chain.
 */
public class Join {
  private final String joinType;
  /**
   * Its own getJoin continues the chain, which replaceJoin follows recursively.
   */
  private final ForeignKey table;
  private final Expression condition;
  private final ColumnList<Column> using;
  private final String hints;

  public Join(String joinType, ForeignKey table, Expression condition, ColumnList<Column> using,
      String hints) {
    this.joinType = joinType;
    this.table = table;
    this.condition = condition;
    this.using = using;
    this.hints = hints;
  }

  public String getJoinType() {
    return joinType;
  }

  public ForeignKey getTable() {
    return table;
  }

  public Expression getCondition() {
    return condition;
  }

  public ColumnList<Column> getUsing() {
    return using;
  }

  public String getHints() {
    return hints;
  }
}
