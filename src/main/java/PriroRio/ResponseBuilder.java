package PriroRio;

/**
 * Sends an operation's WebHDFS request to the name node its inputs name: Host, Port, UseSSL and
 * the Path under /webhdfs/v1. The entries make the query; one without a name is encoded query text.
 */
public class ResponseBuilder {
  private final ServerRequest request;
  private final StringBuilder query = new StringBuilder();

  public ResponseBuilder(ServerRequest request) {
    this.request = request;
  }

  public void addEntry(String name, String value) {
    query.append(query.length() == 0 ? "" : "&").append(name.isEmpty() ? value : name + "=" + value);
  }

  public void send(String method) throws ScriptException {
    String url = (Strings.toBoolean(request.getParameter(FileServiceParams.USE_SSL), false) ? "https" : "http")
        + "://" + request.getParameter(FileServiceParams.HOST) + ":" + request.getParameter(FileServiceParams.PORT)
        + "/webhdfs/v1" + Strings.encodePath(Strings.defaultIfEmpty(request.getParameter(FileServiceParams.PATH), "/"))
        + "?" + query;
    HttpConnection connection = new HttpConnection(new HttpRequest(url));
    try {
      new HttpClient().send(connection, method.toUpperCase());
    } finally {
      connection.disconnect();
    }
  }
}
