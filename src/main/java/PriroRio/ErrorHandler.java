package PriroRio;

/**
 * The kinds of statement steps; a step is built with its kind.
 */
enum ErrorHandler {
  FixUniqueAlias,
  MinimizeIsnullKeyColumn,
  MinimizeCriteria
}
