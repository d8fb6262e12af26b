package PriroRio;

/**
 * Lets callers supply their own rule for when two Column objects denote the same database column.
 */
interface ColumnMatcher {

	/**
	 * Checks if two column represent the same database column.
	 * @param col1 column to be compared
	 * @param col2 column to be compared
	 * @return true if two columns represent the same database column, false otherwise
	 */
	boolean matches(Column col1, Column col2);
}
