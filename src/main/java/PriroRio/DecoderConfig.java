package PriroRio;

/**
 * The settings a session works with: its connection, the parameters of its requests and the
 * client that sends them.
 */
public class DecoderConfig {
  private final DriverRegistry connection;

  public DecoderConfig(DriverRegistry connection) {
    this.connection = connection;
  }

  /** The kind of the connection, from its ConnectionType. */
  public Configuration getConfiguration() {
    return ConnectionTypeParser.parse(connection.getProperty("ConnectionType"));
  }

  public QueryParams newQueryParams() {
    return QueryParamsFactory.create();
  }

  public HttpClient getRequestExecutor() {
    return new HttpClient();
  }
}
