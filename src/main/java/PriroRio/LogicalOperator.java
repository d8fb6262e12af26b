package PriroRio;

/**
 * The operators joining two conditions.
 */
public enum LogicalOperator {
  And,
  Or
}
