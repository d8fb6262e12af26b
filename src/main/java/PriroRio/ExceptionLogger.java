package PriroRio;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs the exceptions that an operation handles, to the PriroRio logger.
 */
public class ExceptionLogger {
  public static void log(Throwable ex) {
    Logger.getLogger("PriroRio").log(Level.FINE, Strings.getMessage(ex), ex);
  }
}
