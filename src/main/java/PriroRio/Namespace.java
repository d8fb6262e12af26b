package PriroRio;

/**
 * A namespace given as "prefix=uri"; text without "=" is the default namespace's URI.
 */
public class Namespace {
  public final String prefix;
  public final String uri;

  public Namespace(String text) {
    int eq = text.indexOf('=');
    prefix = eq < 0 ? "" : text.substring(0, eq).trim();
    uri = text.substring(eq + 1).trim();
  }
}
