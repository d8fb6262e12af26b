package PriroRio;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Checks that every qualified column of a select names one of the select's tables (its table or
 * a joined one, by alias). Each column that does not is reported into the error list.
 */
class ReferenceValidator {
  private final List<Exception> errors;

  ReferenceValidator(QueryResolver parent, List<Exception> errors, ExecutionContext context,
      Scope scope) {
    this.errors = errors;
  }

  public void visit(Statement node) {
    if (!(node instanceof SelectQuery)) {
      return;
    }
    SelectQuery select = (SelectQuery) node;
    Set<String> aliases = new HashSet<String>();
    for (ForeignKey t = select.getTable(); t != null; t = t.getJoin() == null ? null : t.getJoin().getTable()) {
      aliases.add(t.getAlias().toLowerCase());
    }
    for (Column col : select.getColumns()) {
      ForeignKey owner = col.getOwner();
      if (owner != null && !aliases.contains(owner.getAlias().toLowerCase())) {
        errors.add(ErrorMessages.createSqlError(ErrorMessages.COLUMN_NOT_FOUND,
            owner.getAlias() + "." + col.getName()));
      }
    }
  }
}
