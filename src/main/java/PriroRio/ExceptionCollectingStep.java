/*
 * A step that runs each statement through a QueryRunner in collecting mode, passing its error
 * handler and scope. It accepts exactly the statements isSupported allows, and its exception list
 * goes to the base class.
 */
package PriroRio;

import java.util.List;

final class ExceptionCollectingStep extends AbstractStep {

  public ExceptionCollectingStep(
      final ExecutionContext context,
      final List<Exception> exceptions, ErrorHandler handler) {
	  super(handler, context, exceptions);
  }

  @Override
  public void process(final Statement statement, final Scope scope) {
    new QueryRunner(this, QueryRunner.EXCEPTION_HANDLING_COLLECTING).run(statement, errorHandler, scope);
  }

  @Override
  protected boolean accept(final Statement statement) {
    // Acceptance rests wholly on isSupported.
    return isSupported(statement);
  }
}
