package PriroRio;

/**
 * The scope a statement is processed in.
 */
public final class Scope {
  private final Statement statement;

  private Scope(Statement statement) {
    this.statement = statement;
  }

  public static Scope of(Statement statement) {
    return new Scope(statement);
  }
}
