package PriroRio;

/**
 * Minimises ISNULL on key columns in where clauses. A key column is never null, so ISNULL(key, x)
 * compared to a value becomes the key compared to it, and "key IS NULL" becomes false. The
 * context tells the key columns of a column's table (its owner, else the select's table).
 */
final class IsnullKeyMinimizer {
  private final ExecutionContext context;

  IsnullKeyMinimizer(ExecutionContext context) {
    this.context = context;
  }

  void minimize(StatementTree tree) {
    for (SelectQuery q : tree.getQueries()) {
      if (q.getCriteria() != null) {
        q.setCriteria(minimize(q.getCriteria(), q));
      }
    }
  }

  private Expression minimize(Expression e, SelectQuery q) {
    if (e instanceof LogicalExpression) {
      LogicalExpression l = (LogicalExpression) e;
      return new LogicalExpression(minimize(l.getLeft(), q), l.getOperator(), minimize(l.getRight(), q));
    }
    if (!(e instanceof Comparison)) {
      return e;
    }
    Comparison c = (Comparison) e;
    if (c.getOperator() == ComparisonOperator.IS && c.getRight() instanceof Literal
        && ((Literal) c.getRight()).getValue().getValue() == null && isKey(c.getLeft(), q)) {
      return new Literal(new DataValue(Boolean.FALSE));
    }
    return new Comparison(unwrap(c.getLeft(), q), c.getOperator(), unwrap(c.getRight(), q));
  }

  private Expression unwrap(Expression e, SelectQuery q) {
    if (e instanceof FunctionCall && "ISNULL".equalsIgnoreCase(((FunctionCall) e).getName())) {
      ColumnList<Expression> params = ((FunctionCall) e).getParameters();
      if (params.size() == 2 && isKey(params.get(0), q)) {
        return params.get(0);
      }
    }
    return e;
  }

  private boolean isKey(Expression e, SelectQuery q) {
    if (!(e instanceof ColumnRef) || context == null) {
      return false;
    }
    ColumnRef col = (ColumnRef) e;
    ForeignKey t = col.getOwner() != null ? col.getOwner() : q.getTable();
    if (t == null) {
      return false;
    }
    TableInfo[] found = context.findTables(t.getCatalog(), t.getSchema(), t.getName());
    return found.length == 1 && found[0].isKey(col.getName());
  }
}
