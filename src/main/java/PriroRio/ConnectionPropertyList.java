package PriroRio;

/**
 * The descriptor table of the connection properties: records of FIELDS strings each, found by
 * their property key (offset 10, ignoring case). See RestDriverConfig.getConnectionProperties for
 * the offsets.
 */
public class ConnectionPropertyList {
  public static final int FIELDS = 18;
  private final String[] values;

  public ConnectionPropertyList(String[] values) {
    this.values = values;
  }

  /** The number of records. */
  public int size() {
    return values.length / FIELDS;
  }

  public String[] getKeys() {
    String[] keys = new String[size()];
    for (int i = 0; i < keys.length; i++) {
      keys[i] = values[i * FIELDS + 10];
    }
    return keys;
  }

  /** The string at the offset of the key's record, or null when no record has that key. */
  public String getField(String key, int offset) {
    for (int i = 0; i + FIELDS <= values.length; i += FIELDS) {
      if (Strings.equalsIgnoreCase(values[i + 10], key)) {
        return values[i + offset];
      }
    }
    return null;
  }

  public String getDisplayName(String key) {
    return getField(key, 0);
  }

  public String getType(String key) {
    return getField(key, 2);
  }

  /** The allowed values; empty when any text is accepted, null for an unknown key. */
  public String[] getAllowedValues(String key) {
    String allowed = getField(key, 3);
    return allowed == null ? null : allowed.isEmpty() ? new String[0] : allowed.split(",");
  }

  public String getDefaultValue(String key) {
    return getField(key, 4);
  }

  public String getCategory(String key) {
    return getField(key, 5);
  }

  public boolean isSecret(String key) {
    return "SENSITIVE".equals(getField(key, 9));
  }

  public boolean isPassword(String key) {
    return "PASSWORD".equals(getField(key, 9));
  }

  /** The condition Key=v1,v2 under which the property applies; empty when it always does. */
  public String getCondition(String key) {
    return getField(key, 13);
  }
}
