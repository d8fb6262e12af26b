package PriroRio;

import java.util.List;

/**
 * Helpers over value lists.
 */
public class ArrayUtil {
  /** The entry of values equal to value, ignoring case, or null. */
  public static String findIgnoreCase(List<String> values, String value) {
    if (values != null) {
      for (String v : values) {
        if (v != null && v.equalsIgnoreCase(value)) {
          return v;
        }
      }
    }
    return null;
  }

  /** The values as an array; null gives an empty one. */
  public static String[] toArray(List<String> values) {
    return values == null ? new String[0] : values.toArray(new String[0]);
  }
}
