package PriroRio;

/**
 * What an ObjectWrapper lists for: it gives the prefix that the listed names start with.
 */
public interface ResultProvider {
  String getDefaultPrefix();
}
