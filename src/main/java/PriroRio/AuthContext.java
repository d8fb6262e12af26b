package PriroRio;

/**
 * The OAuth values of a request that its Authorization header is made from.
 */
public class AuthContext {
  final String version;
  final String clientId;
  final String clientSecret;
  final String accessToken;
  final String accessTokenSecret;

  private AuthContext(String version, String clientId, String clientSecret, String accessToken, String accessTokenSecret) {
    this.version = version;
    this.clientId = clientId;
    this.clientSecret = clientSecret;
    this.accessToken = accessToken;
    this.accessTokenSecret = accessTokenSecret;
  }

  /** The values from the request's inputs. */
  public static AuthContext fromRequest(ServerRequest request) {
    return new AuthContext(request.getParameter("version"), request.getParameter("oauthclientid"), request.getParameter("oauthclientsecret"),
        request.getParameter("oauthaccesstoken"), request.getParameter("oauthaccesstokensecret"));
  }
}
