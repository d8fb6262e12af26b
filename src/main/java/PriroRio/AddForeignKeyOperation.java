/*
 * Holds one foreign-key addition: the constraint plus its local and referenced column lists, fixed
 * at construction and read back through getters.
 */
package PriroRio;

public class AddForeignKeyOperation extends AbstractOperation {
    private final ForeignKey constraint;
    private final ColumnList<Column> columns;
    private final ColumnList<Column> refColumns;

    public AddForeignKeyOperation(ColumnList<Column> columns,
								  ForeignKey constraint, ColumnList<Column> refColumns) {
        // Passes the base class the operation type, an empty index list and three false flags.
        super(OperationType.ADD_FOREIGN_KEY, new ColumnList<Index>(),
                false, false, false);
        this.columns = columns;
        this.constraint = constraint;
        this.refColumns = refColumns;
    }

    public ColumnList<Column> getColumns() {
        return columns;
    }

    public ForeignKey getConstraint() {
        return constraint;
    }

    public ColumnList<Column> getRefColumns() {
        return refColumns;
    }
}
