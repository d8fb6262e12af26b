package PriroRio;

/**
 * An INSERT on a target table, with the query it takes its rows from, if any.
 */
public class InsertStatement extends Statement {
  private final SelectStatement query;

  public InsertStatement(ForeignKey table, SelectStatement query) {
    setTable(table);
    this.query = query;
  }

  public SelectStatement getQuery() {
    return query;
  }
}
