package PriroRio;

import java.util.Map;

/**
 * Reads environment variables from a given set of them.
 */
public class Environment {
  /** The variable's value, or defaultValue when it is not set. */
  public static String getVariable(String name, String defaultValue, Map<String, String> variables) {
    String value = variables == null ? null : variables.get(name);
    return value == null ? defaultValue : value;
  }
}
