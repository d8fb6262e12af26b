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

  /** The template with each {n} replaced, once, by the text of args[n]. */
  public static String format(String template, Object... args) {
    if (template == null || args == null) {
      return template;
    }
    return java.util.regex.Pattern.compile("\\{(\\d+)\\}").matcher(template).replaceAll(marker -> {
      int i = Integer.parseInt(marker.group(1));
      return java.util.regex.Matcher.quoteReplacement(i < args.length ? String.valueOf(args[i]) : marker.group());
    });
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

  /** The file the path names. */
  public static java.io.File resolveSource(ServerRequest request, String path) {
    return new java.io.File(path);
  }

  /** Creates (or replaces) the file and opens it for writing. */
  public static java.io.OutputStream openOutputStream(ServerRequest request, String path)
      throws java.io.IOException {
    return new java.io.FileOutputStream(path);
  }

  /** The number the text holds, or the default for null or empty text. */
  public static double toDouble(String s, double defaultValue) {
    return isNullOrEmpty(s) ? defaultValue : Double.parseDouble(s.trim());
  }

  /** The value as a boolean ("true" ignoring case), or defaultValue when it is empty. */
  public static boolean toBoolean(String value, boolean defaultValue) {
    return isNullOrEmpty(value) ? defaultValue : Boolean.parseBoolean(value.trim());
  }

  public static String encodeBase64(byte[] data) {
    return java.util.Base64.getEncoder().encodeToString(data);
  }

  public static String bytesToString(byte[] data, String encoding) {
    return new String(data, java.nio.charset.Charset.forName(encoding));
  }

  /** Whether HTTP goes through the host platform's client: the system property UsePlatformHTTPClient. */
  public static boolean usePlatformHttp() {
    return Boolean.getBoolean("UsePlatformHTTPClient");
  }

  /** Readies a request for the platform's HTTP client, which refuses the named inputs (local files). */
  public static void initPlatformHttp(ServerRequest request, String[] refusedInputs) throws ScriptException {
    for (String name : refusedInputs == null ? new String[0] : refusedInputs) {
      if (!isNullOrEmpty(request.getParameter(name))) {
        throw RestExceptions.create("The input {0} is not supported with the platform HTTP client.", name);
      }
    }
  }

  public static String valueOf(int value) {
    return String.valueOf(value);
  }

  /** The parts of s between the separators. */
  public static String[] split(String s, String separator) {
    return s.split(java.util.regex.Pattern.quote(separator));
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

  /** The number the text holds, or the default for null or empty text. */
  public static long toLong(String s, long defaultValue) {
    return isNullOrEmpty(s) ? defaultValue : Long.parseLong(s.trim());
  }

  public static boolean fileExists(String path) {
    return new java.io.File(path).isFile();
  }

  /** The text trimmed and in upper case, for comparing setting values. */
  public static String normalize(String s) {
    return s == null ? null : s.trim().toUpperCase(java.util.Locale.ROOT);
  }

  /** The text percent-encoded as UTF-8, all but the unreserved characters of RFC 3986. */
  public static String percentEncode(String s) {
    return java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
  }

  /** The path with each segment percent-encoded for a URL: "/my dir#1" is "/my%20dir%231". */
  public static String encodePath(String path) {
    String[] segments = path.split("/", -1);
    for (int i = 0; i < segments.length; i++) {
      segments[i] = percentEncode(segments[i]);
    }
    return String.join("/", segments);
  }

  public static String replace(String s, String part, String replacement) {
    return s == null ? null : s.replace(part, replacement);
  }

  public static boolean endsWith(String s, String suffix, boolean ignoreCase) {
    return s != null && s.regionMatches(ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
  }

  /** Copies each property into the parameters; one already set is replaced only with overwrite. */
  public static void copyProperties(ConnectionProperties from, QueryParams to, boolean overwrite) {
    for (String name : from.getPropertyNames()) {
      if (overwrite || to.get(name) == null) {
        to.set(name, from.getProperty(name));
      }
    }
  }
}
