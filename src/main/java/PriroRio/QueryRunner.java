package PriroRio;

/**
 * Runs a statement through the step of a kind, built with the context and error list of the step
 * that owns the runner. In collecting mode a failure is added to the step's error list instead of
 * thrown, so the walk over the statements goes on.
 */
final class QueryRunner {
  static final int EXCEPTION_HANDLING_THROWING = 0;
  static final int EXCEPTION_HANDLING_COLLECTING = 1;

  private final AbstractStep owner;
  private final int mode;

  QueryRunner(AbstractStep owner, int mode) {
    this.owner = owner;
    this.mode = mode;
  }

  void run(Statement statement, ErrorHandler kind, Scope scope) {
    AbstractStep step = kind == ErrorHandler.FixUniqueAlias
        ? new UniqueAliasFixer(owner.context, owner.errors)
        : kind == ErrorHandler.MinimizeIsnullKeyColumn
            ? new MinimizeIsnullKeyRule(owner.context, owner.errors)
            : new MinimizeCriteriaVisitor(owner.context, null, owner.errors);
    try {
      if (step.accept(statement)) {
        step.process(statement, scope);
      }
    } catch (RuntimeException ex) {
      if (mode != EXCEPTION_HANDLING_COLLECTING) {
        throw ex;
      }
      step.errors.add(ex);
    }
  }
}
