package PriroRio;

/**
 * Copies OAuth and connection settings from the request's "connection" registry into the outgoing
 * query parameters.
 */
public class OAuthHelper {
  private static final String encodedKeyA = "efmrNTpODRCyUwgzPPagNoe5CqUlLvnReEYl3303LCQ8kXQ1nteZCs6/dh+z3TE0SuWj0WWQoOVpQehPVL0MQfm1UVvxvA/R52GdNySE4u4=";
  
  private static final String encodedKeyB = "Kc7+YliAmcg3rrox4/UqfTJR0rgUdqAa6WlwAl7VVNM=";
  
  private static final String defaultScope = "https://www.googleapis.com/auth/devstorage.read_write https://www.googleapis.com/auth/devstorage.read_only";
  
  /**
   * Always requires ProjectId. The scope is filled with the default read-write and read-only
   * storage scopes only when the caller left scope empty.
   */
  public static void applyOAuthDefaults(ServerRequest request, QueryParams connect) throws WebHdfsException {
    applyOAuthProperties(request, connect, true);
    if (CoreUtil.X(connect
        .c("scope")))
      connect.b("scope", 
          "https://www.googleapis.com/auth/devstorage.read_write https://www.googleapis.com/auth/devstorage.read_only"); 
  }
  
  public static void applyOAuthProperties(ServerRequest request, QueryParams connect, boolean requireProjectId) throws WebHdfsException {
    DriverRegistry config = (DriverRegistry)request.h("connection");
    ConnectionHelper.a(connect, config);
    // The two encoded strings are repeated here as literals rather than through encodedKeyA and
    // encodedKeyB, so a change must be made in both places.
    OAuthUtils.b(config, connect, 
        "efmrNTpODRCyUwgzPPagNoe5CqUlLvnReEYl3303LCQ8kXQ1nteZCs6/dh+z3TE0SuWj0WWQoOVpQehPVL0MQfm1UVvxvA/R52GdNySE4u4=", 
        "Kc7+YliAmcg3rrox4/UqfTJR0rgUdqAa6WlwAl7VVNM=", null);
    String clientId = config.a("oauthclientid");
    String clientSecret = config.a("oauthclientsecret");
    // The built-in callback flow is used only when neither a client id nor a client secret is
    // configured. The callback comes from the connection, then from the config. An empty or
    // loopback-root value becomes a loopback address on port 33332, which is sent as state.
    if (CoreUtil.X(clientId) && CoreUtil.X(clientSecret)) {
      String calbackUrlOauthV1 = connect.c("CallbackUrl");
      if (CoreUtil.X(calbackUrlOauthV1))
        calbackUrlOauthV1 = config.a("CallbackUrl"); 
      if (CoreUtil.X(calbackUrlOauthV1) || CoreUtil.w("http://127.0.0.1/", calbackUrlOauthV1))
        calbackUrlOauthV1 = "http://127.0.0.1:33332"; 
      connect.b("callback_url", "https://oauth.provider.example/oauth/");
      connect.b("state", calbackUrlOauthV1);
    } 
    // ProjectId is copied when it is set. A missing ProjectId is an error only when
    // requireProjectId is true.
    if (!CoreUtil.X(config.a("ProjectId"))) {
      connect.b("ProjectId", config.a("ProjectId"));
    } else if (requireProjectId) {
      throw ErrorFactory.e("Connection property {0} is required", new Object[] { "ProjectId" });
    } 
    if (!CoreUtil.X(config.a("oauthaccesstoken")))
      connect.b("oauthaccesstoken", config.a("oauthaccesstoken")); 
    if (!CoreUtil.X(config.a("SimpleUploadLimit")))
      connect.b("SimpleUploadLimit", config.a("SimpleUploadLimit")); 
    // The configured PKCEVerifier only fills a gap; a value already on the connection wins.
    if (CoreUtil.X(connect
        .c("PKCEVerifier")) && 
      !CoreUtil.X(config.a("PKCEVerifier")))
      connect.b("PKCEVerifier", config.a("PKCEVerifier")); 
  }
}
