package PriroRio;

/**
 * The OAuth client of the connection. Without its own client id and secret the built-in ones are
 * passed on, encoded as they are given.
 */
public class OAuthUtils {
  public static void applyOAuthClient(DriverRegistry config, QueryParams connect, String clientId, String clientSecret,
      String callbackUrl) {
    connect.set("oauthclientid", Strings.defaultIfEmpty(config.getProperty("oauthclientid"), clientId));
    connect.set("oauthclientsecret", Strings.defaultIfEmpty(config.getProperty("oauthclientsecret"), clientSecret));
    if (callbackUrl != null && Strings.isNullOrEmpty(connect.get("CallbackUrl"))) {
      connect.set("CallbackUrl", callbackUrl);
    }
  }
}
