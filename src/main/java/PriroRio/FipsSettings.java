package PriroRio;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * The FIPS settings of this process. A setting applied through any instance holds for the whole
 * process.
 */
public class FipsSettings {
  private static final Map<String, String> settings =
      Collections.synchronizedMap(new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER));

  /** Keeps a "Key=value" setting. */
  public void applySetting(String setting) {
    int eq = setting == null ? -1 : setting.indexOf('=');
    if (eq <= 0) {
      throw new IllegalArgumentException("A FIPS setting must have the form Key=value: " + setting);
    }
    settings.put(setting.substring(0, eq).trim(), setting.substring(eq + 1).trim());
  }

  /** The value last applied under that key, or null. */
  public static String getSetting(String key) {
    return settings.get(key);
  }
}
