package PriroRio;

import java.util.Map;
import java.util.TreeMap;

/**
 * Named connection properties. Names are matched ignoring case.
 */
public class ConnectionProperties {
  private final Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

  public ConnectionProperties() {
  }

  public ConnectionProperties(Map<String, String> values) {
    properties.putAll(values);
  }

  /**
   * Reads a connection string of Name=value pairs separated by semicolons. A value may be put in
   * double or single quotes to hold semicolons.
   */
  public static ConnectionProperties parse(String connectionString) throws ScriptException {
    ConnectionProperties result = new ConnectionProperties();
    String s = connectionString == null ? "" : connectionString;
    StringBuilder token = new StringBuilder();
    String name = null;
    char quote = 0;
    for (int i = 0; i <= s.length(); i++) {
      char c = i < s.length() ? s.charAt(i) : ';';
      if (quote != 0) {
        if (i == s.length()) {
          throw ExceptionWrapper.wrap(new ArgumentException("Unterminated quote in the value of " + name));
        }
        if (c == quote) {
          quote = 0;
        } else {
          token.append(c);
        }
      } else if ((c == '"' || c == '\'') && name != null && token.toString().trim().isEmpty()) {
        quote = c;
        token.setLength(0);
      } else if (c == '=' && name == null) {
        name = token.toString().trim();
        token.setLength(0);
      } else if (c == ';') {
        if (name != null) {
          result.setProperty(name, token.toString().trim());
        } else if (!token.toString().trim().isEmpty()) {
          throw ExceptionWrapper.wrap(new ArgumentException("Invalid connection string part: " + token.toString().trim()));
        }
        name = null;
        token.setLength(0);
      } else {
        token.append(c);
      }
    }
    return result;
  }

  /** The value of the property, or null when it is not set. */
  public String getProperty(String name) {
    return properties.get(name);
  }

  public void setProperty(String name, String value) {
    properties.put(name, value);
  }

  private Map<String, String> environment = System.getenv();

  /** The environment variables the connection reads: the process's unless others are set. */
  public Map<String, String> getEnvironment() {
    return environment;
  }

  public void setEnvironment(Map<String, String> environment) {
    this.environment = environment;
  }

  public java.util.Set<String> getPropertyNames() {
    return properties.keySet();
  }
}
