package PriroRio;

/**
 * The kinds of validation events.
 */
public enum ValidationEventType {
  CHECK
}
