package PriroRio;

/**
 * A query declared under a name in a WITH clause.
 */
public class NamedQuery {
  private final String name;

  public NamedQuery(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
