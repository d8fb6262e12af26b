package PriroRio;

/**
 * A table reference: catalog, schema, name and alias, the join to the next table, a nested table
 * or query, and the bound and virtual flags. It is also the referenced table of a foreign key
 * constraint. Instances are built with a Builder and not changed afterwards.
 */
public class ForeignKey {
  private String catalog;
  private String schema;
  private String name;
  private String alias;
  private Join join;
  private ForeignKey nestedTable;
  private SelectStatement query;
  private TableOptions options;
  private boolean bound;
  private boolean virtual;

  private ForeignKey() {
  }

  public static Builder builder(String catalog, String schema, String name) {
    return new Builder(new ForeignKey()).withCatalog(catalog).withSchema(schema).withName(name);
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

  /** The alias, or the name when the reference has none. */
  public String getAlias() {
    return alias != null ? alias : name;
  }

  public Join getJoin() {
    return join;
  }

  public ForeignKey getNestedTable() {
    return nestedTable;
  }

  public boolean isNested() {
    return nestedTable != null;
  }

  public SelectStatement getQuery() {
    return query;
  }

  public boolean isBound() {
    return bound;
  }

  public boolean isVirtual() {
    return virtual;
  }

  /** catalog.schema.name, leaving out the parts that are not set. */
  public String getQualifiedName() {
    StringBuilder sb = new StringBuilder();
    for (String part : new String[] {catalog, schema, name}) {
      if (part != null) {
        sb.append(sb.length() > 0 ? "." : "").append(part);
      }
    }
    return sb.toString();
  }

  /**
   * Builds a table reference, starting from a copy of another one or from builder(...).
   */
  public static class Builder {
    private final ForeignKey key = new ForeignKey();

    public Builder(ForeignKey from) {
      withCatalog(from.catalog).withSchema(from.schema).withName(from.name).withAlias(from.alias)
          .withJoin(from.join).withNestedTable(from.nestedTable).withQuery(from.query)
          .withOptions(from.options).withBound(from.bound).withVirtual(from.virtual);
    }

    public Builder withCatalog(String catalog) {
      key.catalog = catalog;
      return this;
    }

    public Builder withSchema(String schema) {
      key.schema = schema;
      return this;
    }

    public Builder withName(String name) {
      key.name = name;
      return this;
    }

    public Builder withAlias(String alias) {
      key.alias = alias;
      return this;
    }

    public Builder withJoin(Join join) {
      key.join = join;
      return this;
    }

    public Builder withNestedTable(ForeignKey nestedTable) {
      key.nestedTable = nestedTable;
      return this;
    }

    public Builder withQuery(SelectStatement query) {
      key.query = query;
      return this;
    }

    public Builder withOptions(TableOptions options) {
      key.options = options;
      return this;
    }

    public Builder withBound(boolean bound) {
      key.bound = bound;
      return this;
    }

    public Builder withVirtual(boolean virtual) {
      key.virtual = virtual;
      return this;
    }

    public ForeignKey build() {
      return key;
    }
  }
}
