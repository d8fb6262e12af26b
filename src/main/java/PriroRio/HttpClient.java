package PriroRio;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Runs an HttpConnection and keeps the response body; the body also goes to the request's local
 * file when one is set. A status outside 2xx is an error with that status as its code.
 */
public class HttpClient {
  private byte[] body = new byte[0];

  /** Sends the connection's request with the method. */
  public void send(HttpConnection connection, String method) throws ScriptException {
    try {
      InputStream in = connection.open(method);
      body = in == null ? new byte[0] : in.readAllBytes();
      if (!connection.getStatusCode().startsWith("2")) {
        throw ExceptionWrapper.wrap(null, new ArgumentException.Builder()
            .message("HTTP error {0}: {1}", connection.getStatusCode(), connection.getReason())
            .code(Integer.parseInt(connection.getStatusCode())).category(ErrorCategory.DATA_SOURCE).build());
      }
      String localFile = connection.getRequest().getLocalFile();
      if (!Strings.isNullOrEmpty(localFile)) {
        Files.write(Paths.get(localFile), body);
      }
    } catch (IOException ex) {
      throw ExceptionWrapper.wrap(ex, ErrorCategory.DATA_SOURCE);
    }
  }

  /** The response body. */
  public byte[] getBody() {
    return body;
  }

  /** Sends a WebHDFS GET request and hands each entry of its answer to the handler. */
  public void execute(ListStatusRequest request, QueryParams params, ResponseHandler handler) throws ScriptException {
    HttpConnection connection = new HttpConnection(new HttpRequest(request.getUrl(params)));
    try {
      send(connection, "GET");
    } finally {
      connection.disconnect();
    }
    for (QueryParams entry : request.readEntries(body, params.get("repeatelementxpath"))) {
      handler.parseEntry(entry);
    }
  }
}
