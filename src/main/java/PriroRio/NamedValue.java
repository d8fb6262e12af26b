package PriroRio;

/**
 * A name with its list of values: findValue(value) finds one of them, getValues() gives them all.
 */
public interface NamedValue {
  String findValue(String value);

  String[] getValues();
}
