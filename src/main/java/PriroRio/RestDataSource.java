package PriroRio;

/**
 * The bucket data source operation over a REST service: its wrapper takes the endpoint from the
 * connection settings the request carries (the "connection" attribute, its CustomURL), and running
 * it emits one item per bucket.
 */
public abstract class RestDataSource implements WrapperOwner, Command {
  public abstract void listBuckets(ServerRequest response) throws ScriptException;

  @Override
  public String getDescription() {
    return "<rsb:info desc='List the buckets with their region, owner and creation date, or look up named buckets.'>"
        + "<input name=Buckets desc='The comma-separated names of the buckets to look up.' /><input name=bucket desc='The name of one bucket to look up.' />"
        + "<output name=bucket /><output name=region /><output name=created /><output name=ownerid /><output name=ownerdisplayname /></rsb:info>";
  }

  @Override
  public void execute(ServerRequest request) throws ScriptException {
    listBuckets(request);
  }

  /** Points the wrapper at the CustomURL of the request's connection settings, when set. */
  protected void configure(ServerRequest request, ObjectWrapper wrapper) {
    ConnectionProperties connection = (ConnectionProperties) request.getAttribute("connection");
    if (connection != null && !Strings.isNullOrEmpty(connection.getProperty("CustomURL"))) {
      wrapper.config("URL=" + connection.getProperty("CustomURL"));
    }
  }
}
