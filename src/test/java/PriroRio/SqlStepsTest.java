/*
 * Exercises query-rewriting steps, a data type parser and two functions by building small query
 * trees by hand and checking what each step leaves in them and in its error list. The helpers
 * value, and and eq wrap raw values and operators into Literal, LogicalExpression and Comparison
 * nodes, while table, select and list come from SqlModelTest. Each step is given a List<Exception>
 * that the test reads after run, to see which failures were collected rather than thrown.
 */
package PriroRio;

import static PriroRio.SqlModelTest.list;
import static PriroRio.SqlModelTest.select;
import static PriroRio.SqlModelTest.table;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class SqlStepsTest {
  /**
   * Wraps a raw Java value first in DataValue and then in Literal, which is why assertions read it
   * back through getValue().getValue().
   */
  static Literal value(Object v) { return new Literal(new DataValue(v)); }
  static Expression and(Expression a, Expression b) { return new LogicalExpression(a, LogicalOperator.And, b); }
  static Comparison eq(Expression a, Expression b) { return new Comparison(a, ComparisonOperator.EQUAL, b); }

  @Test
  void collectingStepCollectsFailureAndGoesOn() {
    ForeignKey t = table("t", null);
    // bad has a null table and a column on table t, so processing it is expected to end in a
    // NullPointerException.
    SelectQuery bad = select(null, new ColumnRef(null, "a", "x", null), new ColumnRef(t, "b", "x", null));
    SelectQuery good = select(t, new ColumnRef(t, "id", "id", null), new ColumnRef(t, "id", "id", null));
    List<Exception> errors = new ArrayList<Exception>();
    // run takes several queries; the failure on bad is added to errors and does not stop the step
    // from reaching good.
    new ExceptionCollectingStep(null, errors, ErrorHandler.FixUniqueAlias).run(bad, good);
    assertEquals(1, errors.size());
    assertInstanceOf(NullPointerException.class, errors.get(0));
    // Both columns of good carry the alias id, so the second one is expected to be renamed id1
    // while the first keeps id.
    assertEquals("id1", good.getColumns().get(1).getAlias());
  }

  @Test
  void isnullOnKeyMinimised() {
    ForeignKey t = table("t", null);
    ColumnRef id = new ColumnRef(null, "id", null, null);
    // name is not the key column declared for t, so this ISNULL call must come through the rule
    // unchanged.
    FunctionCall other = new FunctionCall("ISNULL", list(new ColumnRef(t, "name", null, null), value(0)));
    SelectQuery q = select(t);
    // The tree is ((isnull(id,0) = 5) AND (t.ID IS NULL)) AND (ISNULL(t.name,0) = 1); the
    // lowercase function name and the uppercase ID are both expected to be matched.
    q.setCriteria(and(and(eq(new FunctionCall("isnull", list(id, value(0))), value(5)),
        new Comparison(new ColumnRef(t, "ID", null, null), ComparisonOperator.IS, value(null))),
        eq(other, value(1))));
    List<Exception> errors = new ArrayList<Exception>();
    // The context declares id as the key column of table t, which is what the rule rewrites
    // around.
    ExecutionContext context = new ExecutionContext(List.of(new TableInfo(null, null, "t", "id")));
    new MinimizeIsnullKeyRule(context, errors).run(q);
    LogicalExpression top = (LogicalExpression) q.getCriteria();
    LogicalExpression inner = (LogicalExpression) top.getLeft();
    // isnull(id, 0) = 5 is expected to become id = 5, reusing the original ColumnRef object.
    assertSame(id, ((Comparison) inner.getLeft()).getLeft());
    assertEquals(5, ((Literal) ((Comparison) inner.getLeft()).getRight()).getValue().getValue());
    // t.ID IS NULL on the key column is expected to be replaced by the literal FALSE.
    assertEquals(Boolean.FALSE, ((Literal) inner.getRight()).getValue().getValue());
    assertSame(other, ((Comparison) top.getRight()).getLeft());
    assertTrue(errors.isEmpty());
  }

  @Test
  void repeatedCriteriaRemoved() {
    ColumnRef a = new ColumnRef(null, "a", null, null);
    SelectQuery q = select(table("t", null));
    // a = 1 AND A = 1 differ only in the case of the column name, so the second comparison is
    // expected to be dropped, leaving the first Comparison as the whole criteria.
    q.setCriteria(and(eq(a, value(1)), eq(new ColumnRef(null, "A", null, null), value(1))));
    List<Exception> errors = new ArrayList<Exception>();
    new MinimizeCriteriaVisitor(null, null, errors).run(q);
    assertSame(a, ((Comparison) q.getCriteria()).getLeft());

    SelectQuery insensitive = select(table("t", null));
    // X versus x under OR: by default these count as duplicates and collapse to one Comparison,
    // while QueryEngineMode=casesensitive keeps both, so that criteria stays a LogicalExpression.
    insensitive.setCriteria(new LogicalExpression(eq(a, value("X")), LogicalOperator.Or, eq(a, value("x"))));
    SelectQuery sensitive = select(table("t", null));
    sensitive.setCriteria(insensitive.getCriteria());
    new MinimizeCriteriaVisitor(null, null, errors).run(insensitive);
    new MinimizeCriteriaVisitor(null, new QueryConfig(Map.of("QueryEngineMode", "casesensitive")), errors).run(sensitive);
    assertInstanceOf(Comparison.class, insensitive.getCriteria());
    assertInstanceOf(LogicalExpression.class, sensitive.getCriteria());

    // a compound statement's selects are checked through ScopeVisitor
    SelectQuery inner = select(table("t", null), new ColumnRef(table("u", null), "id", null, null));
    // The inner select reads column id from table u, which is not its FROM table t, so one error
    // with this exact message is expected; errors is shared with the earlier runs, which must have
    // added none.
    new MinimizeCriteriaVisitor(null, null, errors).run(new InsertStatement(table("t", null), inner));
    assertEquals(1, errors.size());
    assertEquals("The u.id column is not found.", errors.get(0).getMessage());
  }

  /**
   * Known type names, including a two-word one; the parser checks input against this list.
   */
  static final String[] TYPES = {"DOUBLE", "DOUBLE PRECISION", "VARCHAR", "INT"};

  @Test
  void dataTypesParsed() throws Exception {
    // Lowercase double precision is expected to resolve to the two-word entry DOUBLE PRECISION
    // rather than stopping at DOUBLE.
    assertEquals("DOUBLE PRECISION", DataTypeParser.parseTypeFormatter(new TokenReader("double precision"), TYPES).getTypeName());
    assertArrayEquals(new String[] {"20"}, DataTypeParser.parseTypeFormatter(new TokenReader("VARCHAR(20)"), TYPES).getArguments());
    // With a null type list decimal is still accepted, and its two comma-separated arguments come
    // back as strings without spaces.
    assertArrayEquals(new String[] {"10", "2"}, DataTypeParser.parseTypeFormatter(new TokenReader("decimal(10, 2)"), null).getArguments());
    // The modifiers after the type set primaryKey and clear nullable on the returned Index.
    Index column = DataTypeParser.parseColumnDefinition(new TokenReader("id INT PRIMARY KEY NOT NULL"), TYPES, null);
    assertEquals("id INT", column.name + " " + column.typeName);
    assertTrue(column.primaryKey);
    assertFalse(column.nullable);

    // The quoted name keeps its inner space; buildColumnDefinition quotes it with the given
    // function, starts the output with a space and appends DEFAULT with the raw defaultValue.
    column = DataTypeParser.parseColumnDefinition(new TokenReader("\"my id\" VARCHAR(20)"), TYPES, null);
    column.defaultValue = "'x'";
    assertEquals(" [my id] VARCHAR(20) DEFAULT 'x'", DataTypeParser.buildColumnDefinition(column, s -> "[" + s + "]"));
  }

  @Test
  void brokenDataTypesRejected() {
    // An unclosed parenthesis, a missing closing parenthesis, and TEXT, which is not in TYPES, all
    // fail with the same message.
    for (String text : new String[] {"VARCHAR(", "VARCHAR(20", "TEXT(1)"}) {
      Exception ex = assertThrows(ScriptException.class, () -> DataTypeParser.parseTypeFormatter(new TokenReader(text), TYPES));
      assertEquals("Invalid data type formatter.", ex.getMessage());
    }
  }

  @Test
  void jsonAverageAndRowNumber() throws Exception {
    JsonAverageFunction avg = new JsonAverageFunction();
    // The null element is skipped rather than counted, so the average is (2 + 4) / 2 = 3.0; an
    // array holding only null gives null.
    assertEquals(3.0, avg.evaluate(null, new Object[] {"[2, null, 4]"}));
    assertNull(avg.evaluate(null, new Object[] {"[null]"}));
    Exception ex = assertThrows(ScriptException.class, () -> avg.evaluate(null, new Object[] {"[2, \"x\"]"}));
    assertEquals("The value x is not a numeric.", ex.getMessage());
    // Calling with no argument at all is an error.
    assertThrows(ScriptException.class, () -> avg.evaluate(null, new Object[0]));

    RowNumberFunction rowNumber = new RowNumberFunction();
    // With a null context and no arguments the row number comes back as -1.
    assertEquals(-1, rowNumber.evaluate(null, new Object[0]));
    assertFalse(rowNumber.isAggregate());
  }
}
