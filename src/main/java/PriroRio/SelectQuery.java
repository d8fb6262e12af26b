package PriroRio;

/**
 * A single SELECT: its column list, owner table reference, table with its join chain (getTable)
 * and where clause.
 */
public class SelectQuery extends SelectStatement {
  private ColumnList<Column> columns = new ColumnList<Column>();
  private ForeignKey owner;
  private Expression criteria;

  public SelectQuery(ColumnList<NamedQuery> namedQueries) {
    this.namedQueries = namedQueries;
  }

  public ColumnList<Column> getColumns() {
    return columns;
  }

  public void setColumns(ColumnList<Column> columns) {
    this.columns = columns;
  }

  public ForeignKey getOwner() {
    return owner;
  }

  public void setOwner(ForeignKey owner) {
    this.owner = owner;
  }

  public Expression getCriteria() {
    return criteria;
  }

  public void setCriteria(Expression criteria) {
    this.criteria = criteria;
  }
}
