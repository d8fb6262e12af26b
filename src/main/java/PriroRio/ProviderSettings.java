package PriroRio;

import java.util.Map;

/**
 * Provider settings read from a connection string or a map, each under its ProviderSetting name
 * (ignoring case). Flags are true or false; lists are comma-separated.
 */
public class ProviderSettings {
  private final ConnectionProperties values;

  public ProviderSettings(String connectionString) {
    this.values = ConnectionProperties.parse(connectionString);
  }

  public ProviderSettings(Map<String, String> values) {
    this.values = new ConnectionProperties(values);
  }

  public boolean get(ProviderSetting setting, boolean defaultValue) {
    String value = values.getProperty(setting.name());
    return Strings.isNullOrEmpty(value) ? defaultValue : Boolean.parseBoolean(value.trim());
  }

  public String[] get(ProviderSetting setting, String[] defaultValue) {
    String[] list = getList(setting);
    return list == null ? defaultValue : list;
  }

  /** The comma-separated items of the setting, or null when it is not set. */
  public String[] getList(ProviderSetting setting) {
    String value = values.getProperty(setting.name());
    if (Strings.isNullOrEmpty(value)) {
      return null;
    }
    String[] items = value.split(",");
    for (int i = 0; i < items.length; i++) {
      items[i] = items[i].trim();
    }
    return items;
  }
}
