/*
 * Rewrites a two-argument NULLIF call into an equivalent CASE function call that keeps the alias.
 * canRewrite accepts only FunctionCalls named NULLIF with exactly two parameters, and rewrite
 * relies on that when it reads parameters 0 and 1.
 */
package PriroRio;

/**
 * rewrite nullif to case expression.
 * 
 */
final class NullIfRewriter implements ColumnRewriter{
	private static final String NULLIF_FUNCTION = "NULLIF";
	
    /**
     * Transforms a NULLIF call into a CASE expression.
     */
	@Override
	public Expression rewrite(Column column) throws Exception {
		if(!Strings.equalsIgnoreCase(NULLIF_FUNCTION, column.getName())){
			return column;
		}
		FunctionCall call = (FunctionCall)column;
		ColumnList list = new ColumnList();
		// A null operand slot comes first, then condition and result pairs. If both are null the
		// result is NULL, if either is null it is the first argument, and if they are unequal it
		// is the first argument; a trailing NULL covers equal values. NULLIF(5,5) falls through to
		// NULL, and NULLIF(NULL,3) takes the second pair and yields NULL.
		list.add(null);//case item
		
		list.add(new LogicalExpression(
				new Comparison(call.getParameters().get(0), ComparisonOperator.IS, new Literal(DataValue.createNull())),
				LogicalOperator.And,
				new Comparison(call.getParameters().get(1), ComparisonOperator.IS, new Literal(DataValue.createNull()))));
		list.add(new Literal(DataValue.createNull()));
		LogicalExpression eitherNull = new LogicalExpression(
				new Comparison(call.getParameters().get(0), ComparisonOperator.IS, new Literal(DataValue.createNull())),
				LogicalOperator.Or,
				new Comparison(call.getParameters().get(1), ComparisonOperator.IS, new Literal(DataValue.createNull())));
		
		list.add(eitherNull);
		list.add(call.getParameters().get(0));
		
		list.add(new Comparison(call.getParameters().get(0),ComparisonOperator.NOT_EQUAL,call.getParameters().get(1)));
		list.add(call.getParameters().get(0));
		list.add(new Literal(DataValue.createNull()));
		
		FunctionCall caseExpr = column.hasAlias()?
				new FunctionCall("CASE", call.getAlias(), list):
				new FunctionCall("CASE", list);
		
		return caseExpr;
	}

	@Override
	public boolean canRewrite(Column column) {
		if(!(column instanceof FunctionCall)){
			return false;
		}
		FunctionCall call = (FunctionCall)column;
		return Strings.equalsIgnoreCase(NULLIF_FUNCTION,call.getName()) && 2 ==call.getParameters().size();
	}

}
