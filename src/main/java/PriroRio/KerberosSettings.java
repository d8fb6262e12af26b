/*
 * Copies Kerberos connection settings into a QueryParams set. copyKerberosProperties walks the
 * fixed property list and copies each non-empty value, except the ticket cache, which
 * copyTicketCache handles. For the ticket cache an explicit value is used, otherwise the
 * KRB5CCNAME environment variable, but only if it names an existing file. applyKerberosSettings
 * builds fresh parameters this way, passing the registry as the properties source, and sets them
 * on the connection.
 */
package PriroRio;

public class KerberosSettings {
  /**
   * List order is copy order; empty values are skipped, so absent settings add no parameter.
   */
  public static final String[] KERBEROS_PROPERTIES = {
    "kerberosspn",
    "kerberosuser",
    "kerberostoken",
    "kerberoskeytabfile",
    "KerberosKDC",
    "KerberosKDCPort",
    "KerberosRealm",
    "KerberosTicketCache",
    "KerberosServiceKDC",
    "KerberosServiceKDCPort",
    "KerberosServiceRealm",
    "KerberosUseTCP",
    "KerberosCNameLookup",
    "KerberosEncryptionTypes",
    "KerberosIntermediateRealms",
    "KerberosIntermediateKDCHosts",
    "KerberosIntermediateKDCPorts",
    "KerberosForwardable"
  };

  public static void copyKerberosProperties(QueryParams params, ConnectionProperties properties) throws ScriptException {
    for(String property : KERBEROS_PROPERTIES) {

      // The ticket cache needs its fallback lookup, so it is kept out of the plain copy branch.
      if (Strings.equalsIgnoreCase(property, "KerberosTicketCache")) {
        //Copy ticket cache file
        copyTicketCache(params, properties);
      } else if (!Strings.isNullOrEmpty(properties.getProperty(property))) {
        //Copy all other properties.
        params.set(property, properties.getProperty(property));
      }
    }
  }

  public static void applyKerberosSettings(DriverConnection connection, DriverRegistry drivers) throws ScriptException {
    QueryParams connectionParams = QueryParamsFactory.create();
    copyKerberosProperties(connectionParams, drivers);
    
    connection.setParameters(connectionParams);
  }

  private static void copyTicketCache(QueryParams params, ConnectionProperties properties) throws ScriptException {
    if (!Strings.isNullOrEmpty(properties.getProperty("KerberosTicketCache"))) {
      params.set("KerberosTicketCache", properties.getProperty("KerberosTicketCache"));
    }
    else {
      // With a null default, an unset variable leaves the cache empty and nothing is copied.
      String cache = Environment.getVariable("KRB5CCNAME", null, properties.getEnvironment());
      if (!Strings.isNullOrEmpty(cache) && Strings.fileExists(cache)) {
        params.set("KerberosTicketCache", cache);
      }
    }
  }
}
