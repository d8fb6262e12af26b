/*
 * Checks the SQL model's rewrite and resolve steps: NullIfRewriter turns NULLIF into a CASE call,
 * UniqueAliasFixer renames clashing column aliases, TableAliasResolver qualifies table names from
 * an ExecutionContext, and AddForeignKeyOperation keeps its parts. The helpers build a table
 * reference from a name and alias, a ColumnList from its items, and a SelectQuery whose table is
 * also its owner. The fixer and the resolver add problems to a given error list instead of
 * throwing, so each test checks that list.
 */
package PriroRio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class SqlModelTest {
  static ForeignKey table(String name, String alias) {
    // The first two builder arguments are null, so the reference carries only a name and an
    // optional alias.
    return ForeignKey.builder(null, null, name).withAlias(alias).build();
  }

  @SafeVarargs
  static <T> ColumnList<T> list(T... items) {
    ColumnList<T> list = new ColumnList<T>();
    list.addAll(List.of(items));
    return list;
  }

  static SelectQuery select(ForeignKey table, Column... columns) {
    SelectQuery q = new SelectQuery(null);
    q.setTable(table);
    q.setOwner(table);
    q.setColumns(list(columns));
    return q;
  }

  @Test
  void nullIfBecomesCase() throws Exception {
    ColumnRef a = new ColumnRef(null, "a", null, null);
    ColumnRef b = new ColumnRef(null, "b", null, null);
    NullIfRewriter rewriter = new NullIfRewriter();
    // Lower-case "nullif" with two arguments and alias "x" can be rewritten, and the alias carries
    // over to the CASE call.
    FunctionCall call = new FunctionCall("nullif", "x", list(a, b));
    assertTrue(rewriter.canRewrite(call));
    FunctionCall result = (FunctionCall) rewriter.rewrite(call);
    assertEquals("CASE", result.getName());
    assertEquals("x", result.getAlias());
    ColumnList<Expression> p = result.getParameters();
    // The CASE call has 8 parameters: slot 0 is null, slot 1 an And expression, slot 4 the same
    // "a" instance, and slot 5 a not-equal comparison whose right side is "b".
    assertEquals(8, p.size());
    assertNull(p.get(0));
    assertEquals(LogicalOperator.And, ((LogicalExpression) p.get(1)).getOperator());
    assertSame(a, p.get(4));
    assertEquals(ComparisonOperator.NOT_EQUAL, ((Comparison) p.get(5)).getOperator());
    assertSame(b, ((Comparison) p.get(5)).getRight());

    FunctionCall upper = new FunctionCall("UPPER", list((Expression) a));
    assertFalse(rewriter.canRewrite(upper));
    assertSame(upper, rewriter.rewrite(upper));
    // With one argument canRewrite is false, and rewrite returns a call it refuses unchanged.
    assertFalse(rewriter.canRewrite(new FunctionCall("NULLIF", list((Expression) a))));
  }

  @Test
  void aliasesMadeUnique() {
    ForeignKey t1 = table("t1", null);
    ForeignKey t2 = table("t2", null);
    // Columns named "id" from tables t1 and t2 both keep "id", while in "same" the second "id"
    // becomes "id1"; the call aliases "n" become "n" and "n1", and the aggregate keeps its
    // DISTINCT modifier.
    SelectQuery owners = select(t1, new ColumnRef(t1, "id", "id", null), new ColumnRef(t2, "id", "id", null));
    SelectQuery same = select(t1, new ColumnRef(t1, "id", "id", null), new ColumnRef(null, "id", "id", "int"));
    SelectQuery calls = select(t1, new FunctionCall("MAX", "n", list()),
        new AggregateCall("COUNT", "n", list(), true, null, "DISTINCT"));
    List<Exception> errors = new ArrayList<Exception>();
    new UniqueAliasFixer(null, errors).run(owners, same, calls);
    assertEquals("id", owners.getColumns().get(1).getAlias());
    assertEquals("id", same.getColumns().get(0).getAlias());
    assertEquals("id1", same.getColumns().get(1).getAlias());
    AggregateCall renamed = (AggregateCall) calls.getColumns().get(1);
    assertEquals("n1", renamed.getAlias());
    assertEquals("DISTINCT", renamed.getModifier());
    assertTrue(errors.isEmpty());
  }

  /**
   * "dup" exists in two schemas, so it cannot be qualified, and "Items" is matched by the name
   * "items" written in lower case.
   */
  static final ExecutionContext CONTEXT = new ExecutionContext(List.of(
      new TableInfo("c", "s", "orders"), new TableInfo("c", "s", "Items"),
      new TableInfo("c", "a", "dup"), new TableInfo("c", "b", "dup")));

  @Test
  void tablesQualifiedFromContext() {
    ForeignKey items = table("items", "i");
    ForeignKey orders = ForeignKey.builder(null, null, "orders").withAlias("o")
        .withJoin(new Join("INNER", items, null, null, null)).build();
    SelectQuery q = select(orders, new ColumnRef(items, "id", null, null));
    List<Exception> errors = new ArrayList<Exception>();
    new TableAliasResolver(null, errors).resolve(q, CONTEXT, Scope.of(q));
    assertTrue(errors.isEmpty());
    // Qualified names keep the spelling used in the query, e.g. "c.s.items", not "c.s.Items".
    assertEquals("c.s.orders", q.getTable().getQualifiedName());
    ForeignKey joined = q.getTable().getJoin().getTable();
    assertEquals("c.s.items", joined.getQualifiedName());
    assertEquals("i", joined.getAlias());

    // A NamedQuery called ORDERS is seen by the resolver, and the table "orders" then stays
    // unqualified with no error.
    SelectQuery named = new SelectQuery(list(new NamedQuery("ORDERS")));
    named.setTable(table("orders", null));
    new TableAliasResolver(null, errors).resolve(named, CONTEXT, Scope.of(named));
    assertEquals("orders", named.getTable().getQualifiedName());
    assertTrue(errors.isEmpty());

    DeleteStatement delete = new DeleteStatement(table("orders", null), null);
    // With no context and no scope the table stays unqualified and no error is added.
    new TableAliasResolver(null, errors).resolve(delete, null, null);
    assertEquals("orders", delete.getTable().getQualifiedName());
    assertTrue(errors.isEmpty());
  }

  @Test
  void resolverReportsAmbiguousTablesAndUnknownOwners() {
    List<Exception> errors = new ArrayList<Exception>();
    SelectQuery q = select(table("dup", null), new ColumnRef(table("x", null), "id", null, null));
    new TableAliasResolver(null, errors).resolve(q, CONTEXT, Scope.of(q));
    // The unknown owner "x" is reported first, then the ambiguous "dup"; the second error is a
    // ScriptException with the SQL category.
    assertEquals(2, errors.size());
    assertEquals("The x.id column is not found.", errors.get(0).getMessage());
    ScriptException ambiguous = (ScriptException) errors.get(1);
    assertEquals("Table 'dup' is ambiguous.", ambiguous.getMessage());
    assertEquals(ErrorCategory.SQL, ambiguous.getCategory());
  }

  @Test
  void addForeignKeyCarriesColumnsAndReference() {
    ColumnList<Column> columns = list((Column) new ColumnRef(null, "customer_id", null, null));
    ColumnList<Column> refColumns = list((Column) new ColumnRef(null, "id", null, null));
    ForeignKey customers = table("customers", null);
    // The operation returns the same column lists and table instances it was given.
    AddForeignKeyOperation op = new AddForeignKeyOperation(columns, customers, refColumns);
    assertEquals(OperationType.ADD_FOREIGN_KEY, op.getType());
    assertSame(columns, op.getColumns());
    assertSame(customers, op.getConstraint());
    assertSame(refColumns, op.getRefColumns());
  }
}
