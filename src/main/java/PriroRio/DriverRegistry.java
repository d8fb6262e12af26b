package PriroRio;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The settings of a driver connection, as the host hands them to operations (the "connection"
 * attribute). It also keeps the registered error handlers; every error a handle records is
 * passed to each of them.
 */
public class DriverRegistry extends ConnectionProperties {
  static final List<ErrorLogHandler> errorHandlers = new CopyOnWriteArrayList<>();

  public static void register(ErrorLogHandler handler) {
    errorHandlers.add(handler);
  }

  /** The folder of the schema files: the Location property. */
  public String getLocation() {
    return getProperty("Location");
  }
}
