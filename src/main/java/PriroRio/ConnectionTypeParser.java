package PriroRio;

public class ConnectionTypeParser {
  /** The connection type the ConnectionType value names (ignoring case), or null for another. */
  public static Configuration parse(String value) {
    for (Configuration type : new Configuration[] {ConnectionTypes.FILE_SYSTEM, ConnectionTypes.FILE_SHARE}) {
      if (type.getName().equalsIgnoreCase(value)) {
        return type;
      }
    }
    return null;
  }
}
