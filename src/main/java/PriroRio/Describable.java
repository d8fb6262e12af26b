package PriroRio;

/**
 * Something that describes itself to the script host.
 */
public interface Describable {
  String getDescription();
}
