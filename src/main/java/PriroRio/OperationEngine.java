package PriroRio;

/**
 * Runs operations for a connection, whose settings are the defaults of their parameters, and
 * keeps the uri that discovery reads.
 */
public class OperationEngine {
  private final DriverRegistry connection;
  private String uri;

  public OperationEngine(DriverRegistry connection) {
    this.connection = connection;
  }

  public ConnectionProperties getDefaults() {
    return connection;
  }

  public QueryParams createParameters() {
    return QueryParamsFactory.create();
  }

  public String getUri() {
    return uri;
  }

  public void setUri(String uri) {
    this.uri = uri;
  }

  /** Runs the operation on the parameters; the listener, when given, takes each item. */
  public void run(Operation operation, QueryParams params, OperationListener listener) throws ScriptException {
    operation.run(params, listener);
  }
}
