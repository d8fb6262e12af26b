package PriroRio;

/**
 * Stand-in for the product's licensing: it never grants a licence. There is no key, no trial and
 * no way around it; every query reports the product unlicensed.
 */
public class LicenseManager {
  private static final String UNLICENSED = "No licence is installed: this product is not licensed.";

  public static LicenseInfo getLicenseInfo() {
    return new LicenseInfo(UNLICENSED);
  }

  public static String getLicenseText() {
    return UNLICENSED;
  }

  /** Always refuses: there is no licence to take a serial number from. */
  public static String getSerialNumber(String product, String key, String nodeId) throws ScriptException {
    throw ExceptionWrapper.wrap(new ArgumentException(UNLICENSED));
  }
}
