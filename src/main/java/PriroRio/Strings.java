package PriroRio;

/**
 * The string and file helpers.
 */
public class Strings {
  public static boolean isNullOrEmpty(String s) {
    return s == null || s.length() == 0;
  }

  public static boolean isEmpty(String s) {
    return isNullOrEmpty(s);
  }

  public static boolean equalsIgnoreCase(String a, String b) {
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }

  public static String defaultIfEmpty(String s, String defaultValue) {
    return isNullOrEmpty(s) ? defaultValue : s;
  }

  /** The template with each {n} replaced by the text of args[n]. */
  public static String format(String template, Object... args) {
    if (template == null || args == null) {
      return template;
    }
    String result = template;
    for (int i = 0; i < args.length; i++) {
      result = result.replace("{" + i + "}", String.valueOf(args[i]));
    }
    return result;
  }

  public static String join(String separator, String[] values) {
    return String.join(separator, values);
  }

  /** The message of an exception, or its class name when it has none. */
  public static String getMessage(Throwable ex) {
    return ex.getMessage() != null ? ex.getMessage() : ex.getClass().getName();
  }

  public static boolean isEqual(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }

  /**
   * The parts of text between separators: trimmed when trim is set, empty ones kept only when
   * keepEmpty is set, and with quotes honoured, a part in double quotes holds separators and
   * loses its quotes.
   */
  public static String[] split(String text, boolean trim, char separator, boolean keepEmpty, boolean honourQuotes) {
    java.util.List<String> parts = new java.util.ArrayList<>();
    StringBuilder part = new StringBuilder();
    boolean quoted = false;
    for (int i = 0; i <= text.length(); i++) {
      char c = i < text.length() ? text.charAt(i) : separator;
      if (honourQuotes && c == '"') {
        quoted = !quoted;
      } else if (c == separator && (!quoted || i == text.length())) {
        String value = trim ? part.toString().trim() : part.toString();
        if (keepEmpty || !value.isEmpty())
          parts.add(value);
        part.setLength(0);
      } else {
        part.append(c);
      }
    }
    return parts.toArray(new String[0]);
  }

  /** The path of name under folder. */
  public static String combinePath(String folder, String name) {
    return new java.io.File(folder, name).getPath();
  }
}
