/*
 * A processing step that makes duplicate column aliases in a select list distinct by appending a
 * match count. process hands the statement to fixAlias and adds any exception to the shared errors
 * list instead of throwing it. Only SelectQuery statements are changed; the reworked list is
 * stored back with setColumns.
 */
package PriroRio;

import java.util.List;

/**
 * Makes the column aliases of a select list unique.
 * 
 */

final class UniqueAliasFixer extends AbstractStep
{
	/**
	 * Creates the fixer to unify the unique alias names. 
	 */
	public UniqueAliasFixer(ExecutionContext oContext, List<Exception> errors){
		super(ErrorHandler.FixUniqueAlias, oContext, errors);
	}
	
	@Override
	public void process(Statement statement, Scope scope){
		try{
			// The statement must be a Query for this cast; a failing cast also ends up in errors.
			fixAlias((Query)statement);
		}
		catch(Exception ex){
			errors.add(ex);
		}
	}
	
	@Override
	protected boolean accept(Statement statement){
		return isSupported(statement);
	}
	
	private static Query fixAlias(Query qry) throws Exception
    {
        if(qry instanceof SelectQuery)
        {
            SelectQuery sel = (SelectQuery)qry;
            ColumnList cols = sel.getColumns();

            uniquifyAliases(cols, sel.getOwner());

            sel.setColumns(cols);
        }
        return qry;
    }

    /**
     *
     * Use .alias as key and compare .owner. Rename if there are more that 1 column with the same alias.
     */
    private static void uniquifyAliases(
    		ColumnList<Column> columns, final ForeignKey owner) throws Exception
    {
        if(columns == null)
            return;

        // Walks from the last column to the first, so earlier columns keep their aliases. With
        // three ownerless columns aliased x, the last gets counter 2 and becomes x2. The middle
        // one then matches only the first and becomes x1, and the first matches nothing and stays
        // x.
        int i = columns.size() - 1;
        while(i >= 0)
        {
            Column col = columns.get(i);
            // Only non-star ColumnRefs, FunctionCalls and CompositeColumns are renamed, but every
            // column's alias counts in the comparison loop.
            if(!(col instanceof ColumnRef && !(col instanceof StarColumn)) &&
                    !(col instanceof FunctionCall) &&
                    !(col instanceof CompositeColumn))
            {
                i--;
                continue;
            }

            String strColumnAlias = col.getAlias();
            if (strColumnAlias == null)
            {
                i--;
                continue;
            }
            int counter = 0;
            for(int j = 0; j < columns.size(); ++j)
            {
                if(j == i)
                    continue;
                Column col1 = columns.get(j);
                String strColumnAlias1 = col1.getAlias();
                if(strColumnAlias1 == null)
                    continue;
                boolean bMatched = false;
                // Equal aliases match when both columns have owners with equal aliases, or when
                // the only owner present has the query owner's alias, or when neither column has
                // an owner.
                if(strColumnAlias.equalsIgnoreCase(strColumnAlias1))
                {
                    if(col1.getOwner() != null && col.getOwner() != null)
                        bMatched = col1.getOwner().getAlias().equalsIgnoreCase(col.getOwner().getAlias());
                    else
                    if(col1.getOwner() != null)
                        bMatched = col1.getOwner().getAlias().equalsIgnoreCase(owner.getAlias());
                    else
                    if(col.getOwner() != null)
                        bMatched = col.getOwner().getAlias().equalsIgnoreCase(owner.getAlias());
                    else
                        bMatched = true;
                }
                if(bMatched)
                    counter++;
            }

            if(counter <= 0)
            {
                i--;
                continue;
            }

            String strNewName = strColumnAlias + counter;
            
            // The column is rebuilt with the new alias and its other parts. AggregateCall is
            // tested before FunctionCall, so an aggregate keeps its options and modifier.
            if(col instanceof ColumnRef)
                col = new ColumnRef(col.getOwner(), col.getName(), strNewName, col.getDataType());
            else
            if (col instanceof AggregateCall)
                col = new AggregateCall(col.getName(), strNewName, ((AggregateCall)col).getParameters(), true, ((AggregateCall)col).getOptions(), ((AggregateCall)col).getModifier());
            else
            if(col instanceof FunctionCall)
                col = new FunctionCall(col.getName(), strNewName, ((FunctionCall)col).getParameters(), ((FunctionCall)col).getOptions());
            else
            if(col instanceof CompositeColumn)
            	col = new CompositeColumn(col.getName(), strNewName, ((CompositeColumn)col).getKind(), ((CompositeColumn)col).getParameters(), ((CompositeColumn)col).getOptions());

            // the same position is checked again with the new alias
            columns.set(i, col);
        }
    }
}
