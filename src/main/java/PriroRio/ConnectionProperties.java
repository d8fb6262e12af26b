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

  /** Reads a connection string of Name=value pairs, as the Tokenizer splits them. */
  public static ConnectionProperties parse(String connectionString) {
    ConnectionProperties result = new ConnectionProperties();
    Tokenizer tokenizer = new Tokenizer(connectionString);
    for (Token token = tokenizer.next(); token != null; token = tokenizer.next()) {
      result.setProperty(token.key, token.value);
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
