/*
 * Defines the function named _ROW_NUMBER_ with an INTEGER SQL type. Its evaluate ignores the
 * context and values, and it reports itself as not aggregate.
 */
package PriroRio;

import java.sql.Types;

/**
 *
 *row number function.
 *
 */
public class RowNumberFunction extends AbstractFunction {
	public static final String ROW_NUMBER_NAME = "_ROW_NUMBER_";
	
	 /**
     * Initializes the function.
     */
    public RowNumberFunction()
    {
        super(ROW_NUMBER_NAME,
        		Types.INTEGER,
        		0,
                1);
    }

    /**
     * Evaluates the function; always returns -1.
     */
    @Override
    public Object evaluate(
    		EvaluationContext context,  Object[] values) throws Exception
    {
        return -1;
    }

	@Override
	public boolean isAggregate() {
		return false;
	}
    
}
