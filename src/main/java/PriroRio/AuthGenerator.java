package PriroRio;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes the Authorization header of a request: OAuth 2.0 sends the access token as a bearer token,
 * OAuth 1.0 signs the request with HMAC-SHA1.
 */
public class AuthGenerator {
  public static String getAuthorizationHeader(AuthContext ctx, String method, String url) throws ScriptException {
    if ("2.0".equals(ctx.version)) {
      return "Bearer " + Strings.defaultIfEmpty(ctx.accessToken, "");
    }
    Map<String, String> oauth = new TreeMap<String, String>();
    oauth.put("oauth_consumer_key", Strings.defaultIfEmpty(ctx.clientId, ""));
    oauth.put("oauth_nonce", Long.toHexString(new SecureRandom().nextLong()));
    oauth.put("oauth_signature_method", "HMAC-SHA1");
    oauth.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
    if (!Strings.isNullOrEmpty(ctx.accessToken)) {
      oauth.put("oauth_token", ctx.accessToken);
    }
    oauth.put("oauth_version", "1.0");
    // The signature covers the OAuth values and the URL's query values, sorted by encoded name,
    // then value (the \0 sorts a name before its longer namesakes).
    List<String> signed = new ArrayList<String>();
    for (Map.Entry<String, String> value : oauth.entrySet()) {
      signed.add(Strings.percentEncode(value.getKey()) + "\0" + Strings.percentEncode(value.getValue()));
    }
    URI uri = URI.create(url);
    if (uri.getRawQuery() != null) {
      for (String pair : uri.getRawQuery().split("&")) {
        String[] kv = pair.split("=", 2);
        signed.add(Strings.percentEncode(decode(kv[0])) + "\0" + Strings.percentEncode(kv.length > 1 ? decode(kv[1]) : ""));
      }
    }
    Collections.sort(signed);
    String base = method + "&" + Strings.percentEncode(url.replaceFirst("[?#].*", "")) + "&" + Strings.percentEncode(String.join("&", signed).replace("\0", "="));
    String key = Strings.percentEncode(Strings.defaultIfEmpty(ctx.clientSecret, "")) + "&" + Strings.percentEncode(Strings.defaultIfEmpty(ctx.accessTokenSecret, ""));
    try {
      Mac mac = Mac.getInstance("HmacSHA1");
      mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
      oauth.put("oauth_signature", Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8))));
    } catch (Exception ex) {
      throw ExceptionWrapper.wrap(ex, ErrorCategory.OAUTH);
    }
    StringBuilder header = new StringBuilder("OAuth ");
    for (Map.Entry<String, String> value : oauth.entrySet()) {
      header.append(header.length() > 6 ? ", " : "").append(value.getKey()).append("=\"").append(Strings.percentEncode(value.getValue())).append('"');
    }
    return header.toString();
  }

  private static String decode(String s) {
    return URLDecoder.decode(s, StandardCharsets.UTF_8);
  }
}
