package PriroRio;

/**
 * An UPDATE on a target table, with the query it takes its rows from, if any.
 */
public class UpdateStatement extends Statement {
  private final SelectStatement query;

  public UpdateStatement(ForeignKey table, SelectStatement query) {
    setTable(table);
    this.query = query;
  }

  public SelectStatement getQuery() {
    return query;
  }
}
