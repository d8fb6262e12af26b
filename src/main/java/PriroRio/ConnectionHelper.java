package PriroRio;

/**
 * Copies a connection's settings into outgoing parameters.
 */
public class ConnectionHelper {
  /** Copies each connection setting the parameters do not hold yet. */
  public static void copyProperties(QueryParams connect, DriverRegistry config) {
    Strings.copyProperties(config, connect, false);
  }
}
