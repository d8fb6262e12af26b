package PriroRio;

/**
 * A name with its list of values: a(value) finds one of them, b() gives them all.
 */
public interface NamedValue {
  String a(String value);

  String[] b();
}
