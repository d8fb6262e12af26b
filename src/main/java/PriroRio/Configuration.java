package PriroRio;

/**
 * A kind of connection, by its ConnectionType name (see ConnectionTypes).
 */
public class Configuration {
  private final String name;

  public Configuration(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
