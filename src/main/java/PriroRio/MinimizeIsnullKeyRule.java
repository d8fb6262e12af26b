package PriroRio;

import java.util.List;

/**
 * Step that minimises ISNULL key columns in a statement and collects failures instead of throwing
 * them.
 */
final class MinimizeIsnullKeyRule extends AbstractStep
{

	public MinimizeIsnullKeyRule(ExecutionContext context, List<Exception> errors)
	{
		super(ErrorHandler.MinimizeIsnullKeyColumn, context, errors);
	}

	@Override
	public void process(Statement stmt, Scope parent)
	{
		try
		{
			new IsnullKeyMinimizer(context).minimize(new StatementTree(stmt));
		}
		catch (Exception ex)
		{
			// The failure is recorded in errors and process returns normally, so the caller goes on
			// to further steps.
			errors.add(ex);
		}
	}

	@Override
	protected boolean accept(Statement script)
	{
		// Applies only to statements for which isSupported holds.
		return isSupported(script);
	}

}
