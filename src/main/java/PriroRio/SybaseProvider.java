/*
 * JDBC provider for Sybase: it reports the product and data-access names, and it reports unsigned
 * integer types and TINYINT as unsigned-or-tiny to the base JdbcProvider.
 */
package PriroRio;

public class SybaseProvider extends JdbcProvider {

  public static final String SYBASE_CONNECTION_CLASS = "cdata.jdbc.sybase.SybaseConnection";
  public static final String SYBASE_DRIVER_CLASS = "cdata.jdbc.sybase.SybaseDriver";

  public SybaseProvider(ConnectionProperties connectionProperties) {
    super (connectionProperties);
  }

  @Override
  public String getProductName() {
    return "Sybase";
  }

  /**
   * Matches any class name containing "sybase" in any case; a null or empty name gives false.
   */
  public static boolean isSybaseDriver(String connectionClass) {
    return (!Strings.isNullOrEmpty(connectionClass) && (Strings.containsIgnoreCase(connectionClass, "sybase") || Strings.containsIgnoreCase(connectionClass, SYBASE_DRIVER_CLASS)));
  }

  @Override
  public String getDataAccessName() {
    return "CDATASyBaseDataAccess";
  }

  /**
   * Comparison ignores case, so "tinyint" also matches; any other name, including plain BIGINT,
   * returns false.
   */
  @Override
  protected boolean isUnsignedOrTinyInt(String typename) {
    if (Strings.equalsIgnoreCase(typename, "UNSIGNED BIGINT")) {
      return true;
    }
    else if (Strings.equalsIgnoreCase(typename, "UNSIGNED INT") || Strings.equalsIgnoreCase(typename, "UNSIGNED INTEGER")) {
      return true;
    }
    else if (Strings.equalsIgnoreCase(typename, "TINYINT")) {
      return true;
    }
    return false;
  }
}
