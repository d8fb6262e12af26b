/*
 * Fills an OAuth connection parameter set from the connection properties stored under the
 * request's "connection" attribute. applyOAuthDefaults requires a project id and then supplies a
 * fixed default scope when none is set. applyOAuthProperties copies the properties, applies the
 * built-in client values, sets the callback address and state when no client id or secret is
 * configured, and copies project id, access token, upload limit and PKCE verifier across.
 */
package PriroRio;

public class OAuthHelper {
  private static final String encodedKeyA = "efmrNTpODRCyUwgzPPagNoe5CqUlLvnReEYl3303LCQ8kXQ1nteZCs6/dh+z3TE0SuWj0WWQoOVpQehPVL0MQfm1UVvxvA/R52GdNySE4u4=";
  
  private static final String encodedKeyB = "Kc7+YliAmcg3rrox4/UqfTJR0rgUdqAa6WlwAl7VVNM=";
  
  private static final String defaultScope = "https://www.googleapis.com/auth/devstorage.read_write https://www.googleapis.com/auth/devstorage.read_only";
  
  public static void applyOAuthDefaults(ServerRequest request, QueryParams connect) throws ScriptException {
    applyOAuthProperties(request, connect, true);
    if (Strings.isNullOrEmpty(connect
        .get("scope")))
      connect.set("scope", 
          defaultScope); 
  }
  
  public static void applyOAuthProperties(ServerRequest request, QueryParams connect, boolean requireProjectId) throws ScriptException {
    DriverRegistry config = (DriverRegistry)request.getAttribute("connection");
    ConnectionHelper.copyProperties(connect, config);
    OAuthUtils.applyOAuthClient(config, connect, 
        "efmrNTpODRCyUwgzPPagNoe5CqUlLvnReEYl3303LCQ8kXQ1nteZCs6/dh+z3TE0SuWj0WWQoOVpQehPVL0MQfm1UVvxvA/R52GdNySE4u4=", 
        "Kc7+YliAmcg3rrox4/UqfTJR0rgUdqAa6WlwAl7VVNM=", null);
    String clientId = config.getProperty("oauthclientid");
    String clientSecret = config.getProperty("oauthclientsecret");
    // Without a configured client id or secret, the redirect goes to a fixed address and the local
    // callback travels in "state".
    if (Strings.isNullOrEmpty(clientId) && Strings.isNullOrEmpty(clientSecret)) {
      String callbackUrl = connect.get("CallbackUrl");
      // A callback in connect wins over the stored property; a missing one, or the bare loopback
      // root, becomes the default local callback on port 33332.
      if (Strings.isNullOrEmpty(callbackUrl))
        callbackUrl = config.getProperty("CallbackUrl"); 
      if (Strings.isNullOrEmpty(callbackUrl) || Strings.equalsIgnoreCase("http://127.0.0.1/", callbackUrl))
        callbackUrl = "http://127.0.0.1:33332"; 
      connect.set("callback_url", "https://oauth.provider.example/oauth/");
      connect.set("state", callbackUrl);
    } 
    if (!Strings.isNullOrEmpty(config.getProperty("ProjectId"))) {
      connect.set("ProjectId", config.getProperty("ProjectId"));
    } else if (requireProjectId) {
      throw RestExceptions.create("Connection property {0} is required", new Object[] { "ProjectId" });
    } 
    if (!Strings.isNullOrEmpty(config.getProperty("oauthaccesstoken")))
      connect.set("oauthaccesstoken", config.getProperty("oauthaccesstoken")); 
    if (!Strings.isNullOrEmpty(config.getProperty("SimpleUploadLimit")))
      connect.set("SimpleUploadLimit", config.getProperty("SimpleUploadLimit")); 
    // A PKCE verifier already present in connect takes precedence over the stored property.
    if (Strings.isNullOrEmpty(connect
        .get("PKCEVerifier")) && 
      !Strings.isNullOrEmpty(config.getProperty("PKCEVerifier")))
      connect.set("PKCEVerifier", config.getProperty("PKCEVerifier")); 
  }
}
