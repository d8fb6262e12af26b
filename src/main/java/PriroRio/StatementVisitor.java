package PriroRio;

/**
 * Defines the methods that should be implemented by a statement visitor.
 */
interface StatementVisitor {

  /**
   * Visits a SELECT statement.
   *
   * @param statement A parsed SQL statement.
   */
  void visitQuery(SqlStatement statement);

  /**
   * Visits an INSERT statement.
   *
   * @param statement A parsed SQL statement.
   */
  void visitInsert(SqlStatement statement);

  /**
   * Visits an UPDATE statement.
   *
   * @param statement A parsed SQL statement.
   */
  void visitUpdate(SqlStatement statement);

  /**
   * Visits a DELETE statement.
   *
   * @param statement A parsed SQL statement.
   */
  void visitDelete(SqlStatement statement);

  /**
   * Visits a CREATE statement.
   *
   * @param statement A parsed SQL statement.
   */
  void visitCreate(SqlStatement statement);

  /**
   * Visits a DROP statement.
   *
   * @param statement A parsed SQL statement.
   */
  void visitDrop(SqlStatement statement);

  /**
   * Visits a comment statement.
   *
   * @param comment The comment.
   */
  void visitComment(String comment);

  /**
   * Flush the internal buffer.
   */
  void flush();

  /**
   * Visits an ALTER statement.
   *
   * @param statement A parsed SQL statement.
   */
  void visitAlter(SqlStatement statement);

  /**
   * Visits a label statement.
   * @param lab Label to visit.
   */
  void visitLabel(String lab);

  /**
   * Visits a compound statement.
   * @param stmt Compound statement to visit.
   */
  void visitBlock(SqlStatement stmt);

  /**
   * Processes an error message.
   * @param error Error
   * @param source SQL statement that produced the error.
   */
  void visitError(SqlError error, String source);
}
