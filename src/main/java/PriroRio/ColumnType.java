package PriroRio;

/**
 * The column types a schema may name.
 */
public class ColumnType {
  public static final String[] VALUES = {
      "string", "int", "long", "double", "decimal", "bool", "datetime", "date", "time", "binary"};
}
