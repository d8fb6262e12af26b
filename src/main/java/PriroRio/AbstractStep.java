package PriroRio;

import java.util.List;

/**
 * A step over statements: it accepts some statements and processes each one it accepts,
 * reporting failures into its error list.
 */
abstract class AbstractStep {
  protected final ErrorHandler errorHandler;
  protected final ExecutionContext context;
  protected final List<Exception> errors;

  protected AbstractStep(ErrorHandler errorHandler, ExecutionContext context,
      List<Exception> errors) {
    this.errorHandler = errorHandler;
    this.context = context;
    this.errors = errors;
  }

  public abstract void process(Statement statement, Scope scope);

  protected abstract boolean accept(Statement statement);

  /** A single select, the statement the steps work on. */
  protected boolean isSupported(Statement statement) {
    return statement instanceof SelectQuery;
  }

  /** A statement holding selects: a union, or an insert, update or delete with a query. */
  protected boolean isCompound(Statement statement) {
    return !isSupported(statement) && !new StatementTree(statement).getQueries().isEmpty();
  }

  /** Processes each of the statements that this step accepts, in its own scope. */
  public void run(Statement... statements) {
    for (Statement statement : statements) {
      if (accept(statement)) {
        process(statement, Scope.of(statement));
      }
    }
  }
}
