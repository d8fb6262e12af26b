package PriroRio;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import javax.net.ssl.HttpsURLConnection;

/**
 * One exchange of an HttpRequest with its server: opens the connection and keeps what the response
 * told: status, headers, content type and, over HTTPS, the server certificate's issuer and subject.
 */
public class HttpConnection {
  private final HttpRequest request;
  private HttpURLConnection connection;
  private String status = "";
  private String reason = "";
  private String contentType = "";
  private String issuer = "";
  private String subject = "";
  private final Hashtable<String, String> headers = new Hashtable<String, String>();

  public HttpConnection(HttpRequest request) {
    this.request = request;
  }

  public HttpRequest getRequest() {
    return request;
  }

  /** Sends the request and reads the response head; returns the body stream, which may be null. */
  public InputStream open(String method) throws IOException {
    connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
    connection.setRequestMethod(method);
    for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
      connection.setRequestProperty(header.getKey(), header.getValue());
    }
    int code = connection.getResponseCode();
    status = String.valueOf(code);
    reason = connection.getResponseMessage() == null ? "" : connection.getResponseMessage();
    contentType = connection.getContentType() == null ? "" : connection.getContentType();
    for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
      if (header.getKey() != null) {
        headers.put(header.getKey().toLowerCase(java.util.Locale.ROOT), String.join(", ", header.getValue()));
      }
    }
    if (connection instanceof HttpsURLConnection) {
      Certificate[] chain = ((HttpsURLConnection) connection).getServerCertificates();
      if (chain.length > 0 && chain[0] instanceof X509Certificate) {
        issuer = ((X509Certificate) chain[0]).getIssuerX500Principal().getName();
        subject = ((X509Certificate) chain[0]).getSubjectX500Principal().getName();
      }
    }
    return code >= 400 ? connection.getErrorStream() : connection.getInputStream();
  }

  /** The reason phrase of the response status. */
  public String getReason() {
    return reason;
  }

  /** Closes the connection. */
  public void disconnect() {
    if (connection != null) {
      connection.disconnect();
    }
  }

  /** The response headers, by lower-case name. */
  public Hashtable<String, String> getHeaders() {
    return headers;
  }

  /** The response's other values: its status description. */
  public Hashtable<String, String> getParameters() {
    Hashtable<String, String> params = new Hashtable<String, String>();
    params.put("statusdescription", reason);
    return params;
  }

  /** The issuer of the server certificate, or empty. */
  public String getIssuer() {
    return issuer;
  }

  /** The subject of the server certificate, or empty. */
  public String getSubject() {
    return subject;
  }

  /** The content type of the response, or empty. */
  public String getContentType() {
    return contentType;
  }

  /** The status code of the response, or empty before one came. */
  public String getStatusCode() {
    return status;
  }
}
