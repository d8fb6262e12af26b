package PriroRio;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * The shared parts of the HTTP operations: their common inputs and outputs, the request built from
 * the inputs, and the outputs set from the response.
 */
public class HttpOperationHelper {
  /** The authorization inputs. */
  public static final String AUTH_INPUTS = "<input name=version desc='The OAuth version whose Authorization header is sent: 1.0 or 2.0. Default is none.' />"
      + "<input name=oauthclientid desc='The OAuth 1.0 consumer key.' /><input name=oauthclientsecret desc='The OAuth 1.0 consumer secret.' />"
      + "<input name=oauthaccesstoken desc='The OAuth access token.' /><input name=oauthaccesstokensecret desc='The OAuth 1.0 token secret.' />";

  /** The response inputs. */
  public static final String RESPONSE_INPUTS = "<input name=Base64EncodeResponse desc='Whether the content is given Base64 encoded. Default is false.' />";

  /** The outputs. */
  public static final String OUTPUTS = "<output name=statuscode desc='The HTTP status code.' /><output name=content desc='The response body.' />"
      + "<output name=header:* desc='Each response header.' /><output name=statusdescription desc='The HTTP status description.' />"
      + "<output name=rss:guid desc='An identifier of the content.' /><output name=ssl:issuer desc='The issuer of the server certificate.' />"
      + "<output name=ssl:subject desc='The subject of the server certificate.' />";

  /** Checks the required inputs. */
  public static void checkRequiredInputs(ServerRequest request) throws ScriptException {
    if (Strings.isNullOrEmpty(request.getParameter("url"))) {
      throw RestExceptions.create(RestExceptions.PARAMETER_REQUIRED, "url");
    }
  }

  /** The connection values of the inputs: url and ifmodifiedsince. */
  public static QueryParams getConnectionInfo(ServerRequest request) {
    QueryParams conInfo = new QueryParams();
    conInfo.set("url", request.getParameter("url"));
    conInfo.set("ifmodifiedsince", request.getParameter("ifmodifiedsince"));
    return conInfo;
  }

  /** Whether a failed request may be tolerated: when it asked for changes since a date. */
  public static boolean hasIfModifiedSince(QueryParams conInfo) {
    return !Strings.isNullOrEmpty(conInfo.get("ifmodifiedsince"));
  }

  /** Whether the connection's failure is tolerated: the content was not modified. */
  public static boolean isNotModified(HttpConnection connection) {
    return "304".equals(connection.getStatusCode());
  }

  /** The request to the url, with If-Modified-Since and the custom headers. */
  public static HttpRequest createRequest(ServerRequest request, QueryParams conInfo) {
    HttpRequest req = new HttpRequest(conInfo.get("url"));
    if (hasIfModifiedSince(conInfo)) {
      req.setHeader("If-Modified-Since", conInfo.get("ifmodifiedsince"));
    }
    for (int n = 0; n < request.getParameterCount("header:name"); n++) {
      req.setHeader(request.getParameter("header:name", n), request.getParameter("header:value", n));
    }
    return req;
  }

  /** The charset of a content type, or UTF-8. */
  public static String getCharset(String contentType) {
    for (String part : contentType.split(";")) {
      if (part.trim().toLowerCase().startsWith("charset=")) {
        return part.trim().substring(8).replace("\"", "");
      }
    }
    return "UTF-8";
  }

  /** A name-based identifier of the content. */
  public static String getGuid(String content) {
    return UUID.nameUUIDFromBytes(content.getBytes(StandardCharsets.UTF_8)).toString();
  }

  /** Sets an output header:NAME for each response header. */
  public static void setHeaderOutputs(ServerRequest request, Map<String, String> headers) {
    for (Map.Entry<String, String> header : headers.entrySet()) {
      request.setOutput("header:" + header.getKey(), header.getValue());
    }
  }

  /** Sets an output for each of the response's other values. */
  public static void setParameterOutputs(ServerRequest request, Map<String, String> params) {
    for (Map.Entry<String, String> param : params.entrySet()) {
      request.setOutput(param.getKey(), param.getValue());
    }
  }
}
