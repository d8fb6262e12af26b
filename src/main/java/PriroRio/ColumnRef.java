package PriroRio;

/**
 * A reference to a table column, qualified by its owner table reference when it has one.
 */
public class ColumnRef extends Column {
  public ColumnRef(ForeignKey owner, String name, String alias, String dataType) {
    super(owner, name, alias, dataType);
  }
}
