package PriroRio;

import java.util.Map;

/**
 * The query engine settings by name, such as QueryEngineMode.
 */
final class QueryConfig {
  private final Map<String, String> settings;

  QueryConfig(Map<String, String> settings) {
    this.settings = settings;
  }

  String getSetting(String name) {
    return settings.get(name);
  }
}
