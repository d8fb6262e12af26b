package PriroRio;

/**
 * The settings of a driver connection, as the host hands them to operations (the "connection"
 * attribute).
 */
public class DriverRegistry extends ConnectionProperties {
  /** The folder of the schema files: the Location property. */
  public String getLocation() {
    return getProperty("Location");
  }
}
