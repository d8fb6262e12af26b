package PriroRio;

/**
 * The kind of an error: where it comes from and so which code range it takes.
 */
public enum ErrorCategory {
  CORE,
  OAUTH,
  DATA_SOURCE,
  SQL
}
