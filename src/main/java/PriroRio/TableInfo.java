package PriroRio;

/**
 * A table the execution context knows: catalog, schema, name and key columns.
 */
public class TableInfo {
  private final String catalog;
  private final String schema;
  private final String name;
  private final String[] keyColumns;

  public TableInfo(String catalog, String schema, String name, String... keyColumns) {
    this.catalog = catalog;
    this.schema = schema;
    this.name = name;
    this.keyColumns = keyColumns;
  }

  public String getCatalog() {
    return catalog;
  }

  public String getSchema() {
    return schema;
  }

  public String getName() {
    return name;
  }

  /** Whether the column (by name, ignoring case) is one of the key columns. */
  public boolean isKey(String column) {
    for (String key : keyColumns) {
      if (key.equalsIgnoreCase(column)) {
        return true;
      }
    }
    return false;
  }
}
