package PriroRio;

/**
 * The kinds of ALTER TABLE operations.
 */
public enum OperationType {
  ADD_FOREIGN_KEY
}
