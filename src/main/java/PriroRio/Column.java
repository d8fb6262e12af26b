package PriroRio;

/**
 * A column of a select list or an expression: its name, alias, owner table reference and type.
 */
public class Column extends Expression {
  private final ForeignKey owner;
  private final String name;
  private final String alias;
  private final String dataType;

  protected Column(ForeignKey owner, String name, String alias, String dataType) {
    this.owner = owner;
    this.name = name;
    this.alias = alias;
    this.dataType = dataType;
  }

  public ForeignKey getOwner() {
    return owner;
  }

  public String getName() {
    return name;
  }

  public String getAlias() {
    return alias;
  }

  public boolean hasAlias() {
    return alias != null;
  }

  public String getDataType() {
    return dataType;
  }
}
