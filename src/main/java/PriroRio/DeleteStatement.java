package PriroRio;

/**
 * An DELETE on a target table, with the query it takes its rows from, if any.
 */
public class DeleteStatement extends Statement {
  private final SelectStatement query;

  public DeleteStatement(ForeignKey table, SelectStatement query) {
    setTable(table);
    this.query = query;
  }

  public SelectStatement getQuery() {
    return query;
  }
}
