package PriroRio;

/**
 * The licence state LicenseManager reports. No licence can be held here: isLicensed is always
 * false.
 */
public class LicenseInfo {
  private final String text;

  LicenseInfo(String text) {
    this.text = text;
  }

  public boolean isLicensed() {
    return false;
  }

  public String getText() {
    return text;
  }
}
