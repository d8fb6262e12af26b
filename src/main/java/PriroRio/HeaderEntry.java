/*
 * Holds a message header's name and value, both empty until set; the setters assign directly and
 * declare ProtocolException to callers.
 */
package PriroRio;

/**
 * One header of a message: a name and a value.
 */
public class HeaderEntry {
  private String name = "";
  private String value = "";

  public HeaderEntry() {
  }

  /**
   * A null name or value is kept as given.
   */
  public HeaderEntry(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) throws ProtocolException {
    this.name = name;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) throws ProtocolException {
    this.value = value;
  }
}
