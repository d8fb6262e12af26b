package PriroRio;

/**
 * The operators of a comparison.
 */
public enum ComparisonOperator {
  EQUAL,
  NOT_EQUAL,
  IS
}
