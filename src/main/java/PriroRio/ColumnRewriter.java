package PriroRio;

/**
 * Rewrites the columns it can rewrite into other expressions.
 */
interface ColumnRewriter {
  boolean canRewrite(Column column);

  Expression rewrite(Column column) throws Exception;
}
