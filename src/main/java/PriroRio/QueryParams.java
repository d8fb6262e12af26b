package PriroRio;

import java.util.Map;
import java.util.TreeMap;

/**
 * Named parameters of an outgoing request (connection settings, query values). Names are matched
 * ignoring case; a missing parameter reads as null.
 */
public class QueryParams {
  private final Map<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

  public String get(String name) {
    return values.get(name);
  }

  public void set(String name, String value) {
    values.put(name, value);
  }
}
