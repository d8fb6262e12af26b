package PriroRio;

/**
 * The names a script element goes by: its plain name and the prefixed forms.
 */
public class ElementNames {
  private final String[] names;

  public ElementNames(String... names) {
    this.names = names;
  }

  /** The element's name, when it is one of these. */
  public String resolve(ElementNode element) throws ElementException {
    for (String name : names) {
      if (name.equals(element.name)) {
        return name;
      }
    }
    throw new ElementException(names[0], "Unexpected element \"" + element.name + "\".", element);
  }
}
