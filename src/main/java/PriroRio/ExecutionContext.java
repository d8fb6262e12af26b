package PriroRio;

import java.util.ArrayList;
import java.util.List;

/**
 * The context statements run in: answers which of its tables match a name.
 */
public class ExecutionContext {
  private final List<TableInfo> tables;

  public ExecutionContext(List<TableInfo> tables) {
    this.tables = tables;
  }

  /** The tables of that name (matching its case), in the catalog and schema when given. */
  public TableInfo[] findTables(String catalog, String schema, String name) {
    return find(catalog, schema, name, false);
  }

  /** The tables whose name matches ignoring case, in the catalog and schema when given. */
  public TableInfo[] findAlternateTables(String catalog, String schema, String name) {
    return find(catalog, schema, name, true);
  }

  private TableInfo[] find(String catalog, String schema, String name, boolean ignoreCase) {
    List<TableInfo> found = new ArrayList<TableInfo>();
    for (TableInfo t : tables) {
      if ((catalog == null || catalog.equalsIgnoreCase(t.getCatalog()))
          && (schema == null || schema.equalsIgnoreCase(t.getSchema()))
          && (ignoreCase ? t.getName().equalsIgnoreCase(name) : t.getName().equals(name))) {
        found.add(t);
      }
    }
    return found.toArray(new TableInfo[0]);
  }
}
