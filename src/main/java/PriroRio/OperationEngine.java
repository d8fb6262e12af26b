package PriroRio;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs operations for a connection, whose settings are the defaults of their parameters, and
 * keeps the uri that discovery reads and the items its operations give.
 */
public class OperationEngine {
  private final DriverRegistry connection;
  private String uri;
  private final List<QueryParams> items = new ArrayList<QueryParams>();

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

  /** The items the operations run so far gave, in order. */
  public List<QueryParams> getItems() {
    return items;
  }

  /** Runs the operation on the parameters; each item is kept and the listener, when given, takes it. */
  public void run(Operation operation, QueryParams params, OperationListener listener) throws ScriptException {
    operation.run(params, item -> {
      items.add(item);
      if (listener != null) {
        listener.onItem(item);
      }
    });
  }
}
