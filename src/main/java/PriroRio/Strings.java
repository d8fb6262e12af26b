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

  /** Whether s holds part, ignoring case; false when either is null. */
  public static boolean containsIgnoreCase(String s, String part) {
    return s != null && part != null && s.toLowerCase(java.util.Locale.ROOT).contains(part.toLowerCase(java.util.Locale.ROOT));
  }

  public static String getSystemProperty(String name, String defaultValue) {
    return System.getProperty(name, defaultValue);
  }

  /** Opens the file for reading through the request's "file.service". */
  public static java.io.InputStream openStream(ServerRequest request, String path)
      throws java.io.IOException {
    return ((FileService) request.getService("file.service")).openStream(path, "r", false);
  }

  /** Creates (or replaces) the file and opens it for writing. */
  public static java.io.OutputStream openOutputStream(ServerRequest request, String path)
      throws java.io.IOException {
    return new java.io.FileOutputStream(path);
  }

  /** The value read as a boolean ("true", "yes", "1", any case), or the default when empty. */
  public static boolean toBoolean(String value, boolean defaultValue) {
    if (isNullOrEmpty(value)) {
      return defaultValue;
    }
    return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equals("1");
  }

  /** The parts of s between the separators; with removeEmpty, empty parts are left out. */
  public static String[] split(String s, boolean removeEmpty, char separator) {
    java.util.List<String> parts = new java.util.ArrayList<String>();
    for (String part : s.split(java.util.regex.Pattern.quote(String.valueOf(separator)), -1)) {
      if (!removeEmpty || part.length() > 0) {
        parts.add(part);
      }
    }
    return parts.toArray(new String[0]);
  }

  /**
   * The charset named by the byte-order mark at the start of bytes (UTF-32 LE/BE, UTF-8, UTF-16
   * LE/BE), or null. found[0] tells whether there was one, bytesPerChar[0] its width in bytes.
   */
  public static String detectCharset(byte[] bytes, boolean[] found, int[] bytesPerChar) {
    int[][] marks = {{0xFF, 0xFE, 0, 0}, {0, 0, 0xFE, 0xFF}, {0xEF, 0xBB, 0xBF}, {0xFF, 0xFE}, {0xFE, 0xFF}};
    String[] names = {"UTF-32LE", "UTF-32BE", "UTF-8", "UTF-16LE", "UTF-16BE"};
    int[] widths = {4, 4, 1, 2, 2};
    found[0] = false;
    bytesPerChar[0] = 1;
    for (int m = 0; m < marks.length; m++) {
      int i = 0;
      while (i < marks[m].length && i < bytes.length && (bytes[i] & 0xFF) == marks[m][i]) {
        i++;
      }
      if (i == marks[m].length) {
        found[0] = true;
        bytesPerChar[0] = widths[m];
        return names[m];
      }
    }
    return null;
  }

  public static String bytesToString(byte[] bytes, int offset, int length, String charset) {
    return new String(bytes, offset, length, java.nio.charset.Charset.forName(charset));
  }
}
