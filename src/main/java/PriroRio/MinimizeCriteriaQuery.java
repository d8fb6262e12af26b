/*
 * Removes repeated terms from each query's where clause. A chain of one operator is flattened into
 * terms, and each term is minimized in turn. The chain is then rebuilt, nested on the left, from
 * the first term with each comparisonKey text. The keys lower-case column and function names, and
 * lower-case string literals unless caseSensitive is set.
 */
package PriroRio;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Removes repeated conditions from the AND and OR chains of where clauses. Names compare ignoring
 * case; string literals compare case-sensitively only in case-sensitive mode.
 */
final class MinimizeCriteriaQuery {
  private final boolean caseSensitive;

  MinimizeCriteriaQuery(boolean caseSensitive) {
    this.caseSensitive = caseSensitive;
  }

  void minimize(StatementTree tree) {
    for (SelectQuery q : tree.getQueries()) {
      if (q.getCriteria() != null) {
        q.setCriteria(minimize(q.getCriteria()));
      }
    }
  }

  /**
   * Only a LogicalExpression is rewritten; any other expression, including one inside a
   * Comparison, comes back unchanged. Example: (a=1 AND b=2) AND a=1 flattens to three terms and
   * comes back as a=1 AND b=2.
   */
  private Expression minimize(Expression e) {
    if (!(e instanceof LogicalExpression)) {
      return e;
    }
    LogicalOperator op = ((LogicalExpression) e).getOperator();
    List<Expression> terms = new ArrayList<Expression>();
    flatten(e, op, terms);
    Set<String> seen = new HashSet<String>();
    Expression result = null;
    for (Expression term : terms) {
      Expression m = minimize(term);
      // A term is kept only when its key is new, so terms keep their first order. An OR term
      // inside an AND chain is minimized first, then compared as a whole.
      if (seen.add(comparisonKey(m))) {
        result = result == null ? m : new LogicalExpression(result, op, m);
      }
    }
    return result;
  }

  private static void flatten(Expression e, LogicalOperator op, List<Expression> terms) {
    if (e instanceof LogicalExpression && ((LogicalExpression) e).getOperator() == op) {
      flatten(((LogicalExpression) e).getLeft(), op, terms);
      flatten(((LogicalExpression) e).getRight(), op, terms);
    } else {
      terms.add(e);
    }
  }

  /** The text an expression is compared by. */
  private String comparisonKey(Expression e) {
    if (e instanceof Literal) {
      Object v = ((Literal) e).getValue().getValue();
      return v instanceof String ? "'" + (caseSensitive ? v : ((String) v).toLowerCase()) + "'"
          : String.valueOf(v);
    }
    if (e instanceof Comparison) {
      Comparison c = (Comparison) e;
      return "(" + comparisonKey(c.getLeft()) + " " + c.getOperator() + " " + comparisonKey(c.getRight()) + ")";
    }
    if (e instanceof LogicalExpression) {
      LogicalExpression l = (LogicalExpression) e;
      return "(" + comparisonKey(l.getLeft()) + " " + l.getOperator() + " " + comparisonKey(l.getRight()) + ")";
    }
    if (e instanceof FunctionCall) {
      StringBuilder sb = new StringBuilder(((FunctionCall) e).getName().toLowerCase()).append("(");
      for (Expression p : ((FunctionCall) e).getParameters()) {
        sb.append(comparisonKey(p)).append(",");
      }
      return sb.append(")").toString();
    }
    if (e instanceof Column) {
      Column col = (Column) e;
      // Alias and name are lower-cased together, so T.X and t.x match. A column without an owner
      // gives just its name.
      return ((col.getOwner() == null ? "" : col.getOwner().getAlias() + ".") + col.getName()).toLowerCase();
    }
    // Any other expression gets a key from its identity, so two distinct objects never count as
    // repeats.
    return e == null ? "null" : e.getClass().getName() + "@" + System.identityHashCode(e);
  }
}
