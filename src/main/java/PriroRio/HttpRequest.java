package PriroRio;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP request to send: its URL, its headers and the local file that takes the response body.
 */
public class HttpRequest {
  private final String url;
  private final Map<String, String> headers = new LinkedHashMap<String, String>();
  private String localFile;

  public HttpRequest(String url) {
    this.url = url;
  }

  /** The URL. */
  public String getUrl() {
    return url;
  }

  /** Sets a header. */
  public void setHeader(String name, String value) {
    headers.put(name, value);
  }

  /** Sets the local file the response body is written to. */
  public void setLocalFile(String path) {
    localFile = path;
  }

  public Map<String, String> getHeaders() {
    return headers;
  }

  public String getLocalFile() {
    return localFile;
  }
}
