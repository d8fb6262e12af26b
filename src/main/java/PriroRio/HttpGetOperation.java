/*
 * Fetches a URL with an HTTP GET and publishes the response as request outputs and one emitted
 * item. doProcess builds the request from the connection inputs, optionally adds an Authorization
 * header and a local file target, sends it, and then reads status, headers, parameters and body
 * from the connection. The headers and parameters of the last response stay in the two instance
 * fields.
 */
package PriroRio;

import java.util.Hashtable;

public class HttpGetOperation extends BaseOperation implements Command {
  private Hashtable responseHeaders = new Hashtable();
  
  private Hashtable responseParams = new Hashtable();
  
  @Override
  public String getDescription() {
    // The returned markup lists the accepted inputs and outputs, combining the shared helper
    // fragments with the GET-specific ones.
    return "<rsb:info desc='Get a document from the Web using the HTTP get method.'>" + HttpOperationHelper.AUTH_INPUTS + HttpOperationHelper.RESPONSE_INPUTS + HttpOperationHelper.OUTPUTS + "<input name=header:name#            desc='The name for each custom header to pass with the request.' /><input name=header:value#           desc='The value for each custom header to pass with the request.' />" + "<input name=url                 desc='The URL to retrieve. It is required. Default is empty'/><input name=ifmodifiedsince     desc='The if-modified-since date and time to use as a filter for the results retrieved (for example: Sat, 25 Feb 2006 04:11:47 GMT)' /><input name=localfile           desc='If specified, the results of the get will be written to this file' /></rsb:info>";
  }
  
  @Override
  public void execute(ServerRequest request) throws ScriptException {
    HttpOperationHelper.checkRequiredInputs(request);
    process(request);
  }
  
  @Override
  protected void doProcess(ServerRequest request) throws ScriptException {
    if (Strings.usePlatformHttp())
      Strings.initPlatformHttp(request, new String[] { "localfile" }); 
    this.request = request;
    QueryParams conInfo = HttpOperationHelper.getConnectionInfo(request);
    boolean tolerateFailure = false;
    // Failure is tolerated only when an if-modified-since filter was supplied.
    tolerateFailure = HttpOperationHelper.hasIfModifiedSince(conInfo);
    HttpRequest req = HttpOperationHelper.createRequest(request, conInfo);
    boolean isB64 = Strings.toBoolean(request.getParameter("Base64EncodeResponse"), false);
    String version = request.getParameter("version");
    // Only versions "1.0" and "2.0" add an Authorization header, computed from the request's auth
    // context for "GET" and the request URL.
    if (!Strings.isNullOrEmpty(version) && (version
      .equals("1.0") || version.equals("2.0"))) {
      AuthContext ctx = AuthContext.fromRequest(request);
      String authorization = 
        AuthGenerator.getAuthorizationHeader(ctx, "GET", req
          .getUrl());
      req.setHeader("Authorization", authorization);
    } 
    String localFile = request.getParameter("localfile");
    if (!Strings.isNullOrEmpty(localFile)) {
      req.setLocalFile(localFile);
    } 
    HttpConnection connection = new HttpConnection(req);
    HttpClient httpClient = new HttpClient();
    try {
      httpClient.send(connection, "GET");
    } catch (ScriptException tve) {
      // A send error is swallowed only when if-modified-since was set and the server answered
      // not-modified; any other error is rethrown after the finally disconnects.
      tolerateFailure = (tolerateFailure && HttpOperationHelper.isNotModified(connection));
      if (!tolerateFailure)
        throw tve; 
    } finally {
      connection.disconnect();
    } 
    this.responseHeaders = connection.getHeaders();
    this.responseParams = connection.getParameters();
    String content;
    // With Base64EncodeResponse true the raw body is base64-encoded; otherwise it is decoded with
    // the charset taken from the Content-Type header.
    if (isB64) {
      content = Strings.encodeBase64(httpClient.getBody());
    } else {
      String contentType = connection.getContentType();
      String encoding = HttpOperationHelper.getCharset(contentType);
      content = Strings.bytesToString(httpClient.getBody(), encoding);
    } 
    request.setOutput("statuscode", connection
        .getStatusCode());
    String guid = HttpOperationHelper.getGuid(content);
    request.setOutput("rss:guid", guid);
    // SSL outputs are set only when both the certificate issuer and subject are non-empty.
    if (!connection.getIssuer().equals("") && 
      !connection.getSubject().equals("")) {
      request.setOutput("ssl:issuer", connection
          .getIssuer());
      request.setOutput("ssl:subject", connection
          .getSubject());
    } 
    HttpOperationHelper.setHeaderOutputs(request, this.responseHeaders);
    HttpOperationHelper.setParameterOutputs(request, this.responseParams);
    request.setOutput("content", content);
    // The item title is "Get " followed by the url parameter, and its content matches the
    // "content" output.
    request.emitItem("Get " + request.getParameter("url"), content);
  }
}
