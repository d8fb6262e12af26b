package PriroRio;

import java.time.Instant;

/**
 * The base of the archive operations: they listen to the archive components they run.
 */
public abstract class AbstractCommand implements ProgressListener {
  /** The time (milliseconds) as ISO-8601 UTC text, for example 2020-01-02T03:04:06Z. */
  protected String formatDate(long time) {
    return time < 0 ? "" : Instant.ofEpochMilli(time).toString();
  }
}
