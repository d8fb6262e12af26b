/*
 * Carries the failure of an operation as a message and cause, together with its code, its category
 * and named text properties that callers look up one by one.
 */
package PriroRio;

import java.util.HashMap;
import java.util.Map;

/**
 * The checked exception of operations: a message with its code, category and properties.
 */
public class ScriptException extends Exception {
  private final int code;
  private final ErrorCategory category;
  private final Map<String, String> properties;

  public ScriptException(String message, Throwable cause, int code, ErrorCategory category,
      Map<String, String> properties) {
    super(message, cause);
    this.code = code;
    this.category = category;
    // Null becomes an empty map, so getProperty returns null for any name instead of failing.
    this.properties = properties == null ? new HashMap<String, String>() : properties;
  }

  public int getCode() {
    return code;
  }

  public ErrorCategory getCategory() {
    return category;
  }

  public String getProperty(String name) {
    return properties.get(name);
  }
}
