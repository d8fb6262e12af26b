package PriroRio;

/**
 * An attribute of a script template element.
 */
public class ElementAttribute {
  private final String name;
  private final String value;

  public ElementAttribute(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
