package PriroRio;

/**
 * Passes the Other connection setting to a wrapper: each of its lines is a Name=value setting.
 */
public class RestOptions {
  public static void apply(ServerRequest request, ObjectWrapper wrapper) {
    ConnectionProperties connection = (ConnectionProperties) request.getAttribute("connection");
    String other = connection == null ? null : connection.getProperty("Other");
    if (!Strings.isNullOrEmpty(other)) {
      for (String line : other.split("[\r\n]+")) {
        if (line.contains("=")) {
          wrapper.config(line.trim());
        }
      }
    }
  }
}
