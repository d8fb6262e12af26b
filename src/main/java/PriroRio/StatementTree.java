package PriroRio;

import java.util.ArrayList;
import java.util.List;

/**
 * A statement with the selects it holds: itself, the sides of a union, or the query of an insert,
 * update or delete.
 */
final class StatementTree {
  private final Statement statement;

  StatementTree(Statement statement) {
    this.statement = statement;
  }

  List<SelectQuery> getQueries() {
    List<SelectQuery> queries = new ArrayList<SelectQuery>();
    collect(statement, queries);
    return queries;
  }

  private static void collect(Statement s, List<SelectQuery> queries) {
    if (s instanceof SelectQuery) {
      queries.add((SelectQuery) s);
    } else if (s instanceof UnionStatement) {
      collect(((UnionStatement) s).getLeft(), queries);
      collect(((UnionStatement) s).getRight(), queries);
    } else if (s instanceof InsertStatement) {
      collect(((InsertStatement) s).getQuery(), queries);
    } else if (s instanceof UpdateStatement) {
      collect(((UpdateStatement) s).getQuery(), queries);
    } else if (s instanceof DeleteStatement) {
      collect(((DeleteStatement) s).getQuery(), queries);
    }
  }
}
