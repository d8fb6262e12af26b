package PriroRio;

/**
 * Replaces a join in the join chain of a table reference.
 */
class JoinRewriter {
  /** A copy of the chain from table in which oldJoin is replaced by newJoin. */
  public static ForeignKey replaceJoin(ForeignKey table, Join oldJoin, Join newJoin) {
    Join join = table.getJoin();
    if (join == null) {
      return table;
    }
    if (join != oldJoin) {
      newJoin = new Join(join.getJoinType(), replaceJoin(join.getTable(), oldJoin, newJoin),
          join.getCondition(), join.getUsing(), join.getHints());
    }
    return new ForeignKey.Builder(table).withJoin(newJoin).build();
  }
}
