package PriroRio;

import java.util.List;

/**
 * Walks the selects of a statement (the sides of a union, the query of an insert, update or
 * delete) and checks the column references of each.
 */
final class ScopeVisitor extends QueryResolver {
  ScopeVisitor(QueryResolver parent, List<Exception> errors) {
    super(parent, errors);
  }

  @Override
  public void resolveNode(Statement node, ExecutionContext context, Scope scope) {
    for (SelectQuery q : new StatementTree(node).getQueries()) {
      new ReferenceValidator(this, errors, context, Scope.of(q)).visit(q);
    }
  }
}
