package PriroRio;

/**
 * One setting given to config: "Name=value" sets it, a bare "Name" asks for its value.
 */
public class Property {
  private final String name;
  private final String value;

  public Property(String setting) {
    int i = setting.indexOf('=');
    name = (i < 0 ? setting : setting.substring(0, i)).trim();
    value = i < 0 ? null : setting.substring(i + 1);
  }

  public boolean isNamed(String name) {
    return this.name.equalsIgnoreCase(name);
  }

  public boolean isGet() {
    return value == null;
  }

  public String getValue() {
    return value;
  }

  public boolean getBoolean() {
    return Boolean.parseBoolean(value.trim());
  }
}
