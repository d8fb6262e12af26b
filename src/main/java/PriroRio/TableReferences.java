package PriroRio;

/**
 * Tells the kinds of table references apart.
 */
class TableReferences {
  /** A plain table name: neither a nested table nor a query. */
  public static boolean isSimple(ForeignKey table) {
    return !table.isNested() && table.getQuery() == null;
  }
}
