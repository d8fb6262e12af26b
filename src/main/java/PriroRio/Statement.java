package PriroRio;

/**
 * A statement of the SQL model, built in code: its table reference and the named queries (WITH)
 * it declares.
 */
public abstract class Statement implements SqlStatement {
  private ForeignKey table;
  protected ColumnList<NamedQuery> namedQueries;

  public ForeignKey getTable() {
    return table;
  }

  public void setTable(ForeignKey table) {
    this.table = table;
  }

  public ColumnList<NamedQuery> getNamedQueries() {
    return namedQueries;
  }
}
