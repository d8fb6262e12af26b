package PriroRio;

import java.util.List;

/**
 * The base of the resolvers that rewrite or check a statement, node by node. Failures are
 * reported into the error list.
 */
public abstract class QueryResolver {
  protected final QueryResolver parent;
  protected final List<Exception> errors;

  protected QueryResolver(QueryResolver parent, List<Exception> errors) {
    this.parent = parent;
    this.errors = errors;
  }

  public abstract void resolveNode(Statement node, ExecutionContext context, Scope scope)
      throws Exception;

  /** Resolves the statement, adding a failure to the error list instead of throwing it. */
  public void resolve(Statement statement, ExecutionContext context, Scope scope) {
    try {
      resolveNode(statement, context, scope);
    } catch (Exception ex) {
      errors.add(ex);
    }
  }
}
