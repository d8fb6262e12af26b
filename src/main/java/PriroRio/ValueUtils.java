package PriroRio;

import java.util.Vector;

/**
 * Reads values out of JSON text.
 */
public class ValueUtils {
  /**
   * The entries of the JSON arrays given as text, in order: quoted entries without their quotes,
   * null for JSON null. A text that is not an array is one entry; a null text gives none.
   */
  public static Vector<String> extractValues(String[] texts) {
    Vector<String> values = new Vector<String>();
    for (String text : texts) {
      String t = text == null ? null : text.trim();
      if (t == null || !t.startsWith("[") || !t.endsWith("]")) {
        if (t != null) {
          values.add(t);
        }
        continue;
      }
      String body = t.substring(1, t.length() - 1);
      boolean quoted = false;
      for (int i = 0, start = 0; i <= body.length(); i++) {
        if (i == body.length() || body.charAt(i) == ',' && !quoted) {
          String entry = body.substring(start, i).trim();
          if (!entry.isEmpty()) {
            values.add(entry.equals("null") ? null
                : entry.startsWith("\"") ? entry.substring(1, entry.length() - 1) : entry);
          }
          start = i + 1;
        } else if (body.charAt(i) == '"' && (i == 0 || body.charAt(i - 1) != '\\')) {
          quoted = !quoted;
        }
      }
    }
    return values;
  }
}
