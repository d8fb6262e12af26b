package PriroRio;

/**
 * An ALTER TABLE operation: its type, the column definitions it carries and its flags.
 */
public abstract class AbstractOperation {
  private final OperationType type;
  private final ColumnList<Index> definitions;
  protected final boolean ifExists;
  protected final boolean ifNotExists;
  protected final boolean cascade;

  protected AbstractOperation(OperationType type, ColumnList<Index> definitions, boolean ifExists,
      boolean ifNotExists, boolean cascade) {
    this.type = type;
    this.definitions = definitions;
    this.ifExists = ifExists;
    this.ifNotExists = ifNotExists;
    this.cascade = cascade;
  }

  public OperationType getType() {
    return type;
  }

  public ColumnList<Index> getDefinitions() {
    return definitions;
  }
}
