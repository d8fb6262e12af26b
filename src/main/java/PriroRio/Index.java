package PriroRio;

/**
 * A column definition: name, type with precision and scale, primary key, nullable and default.
 */
public class Index {
  public String name;
  public String typeName;
  public String precision;
  public String scale;
  public boolean primaryKey;
  public boolean nullable = true;
  public String defaultValue;
}
