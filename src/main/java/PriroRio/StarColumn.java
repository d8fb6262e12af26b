package PriroRio;

/**
 * The * of a select list, for all columns of its owner (or of every table without one).
 */
public class StarColumn extends ColumnRef {
  public StarColumn(ForeignKey owner) {
    super(owner, "*", null, null);
  }
}
