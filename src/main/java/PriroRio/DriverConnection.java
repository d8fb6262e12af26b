package PriroRio;

/**
 * A connection of the driver: the parameters it connects with.
 */
public class DriverConnection {
  private QueryParams parameters = new QueryParams();

  public QueryParams getParameters() {
    return parameters;
  }

  public void setParameters(QueryParams parameters) {
    this.parameters = parameters;
  }
}
