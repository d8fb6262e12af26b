/*
 * Query-rewriting step that minimizes the criteria of supported statements and hands compound
 * statements to a ScopeVisitor. accept and process agree: statements that are neither supported
 * nor compound are skipped.
 */
package PriroRio;

import java.util.List;

final class MinimizeCriteriaVisitor extends AbstractStep {
  private QueryConfig queryConfig;
  
  public MinimizeCriteriaVisitor(ExecutionContext executionContext, QueryConfig cfg, List<Exception> errors) {
    super(ErrorHandler.MinimizeCriteria, executionContext, errors);
    this.queryConfig = cfg;
  }
  
  @Override
  public void process(Statement stmt, Scope s) {
    if (isSupported(stmt)) {
      try {
        boolean caseSensitive = false;
        // Case sensitivity is on only when the QueryEngineMode setting equals "CaseSensitive",
        // ignoring case; with no config it stays off.
        if (this.queryConfig != null)
          caseSensitive = Strings.equalsIgnoreCase("CaseSensitive", this.queryConfig.getSetting("QueryEngineMode")); 
        MinimizeCriteriaQuery mcq = new MinimizeCriteriaQuery(caseSensitive);
        mcq.minimize(new StatementTree(stmt));
      } catch (Exception ex) {
        // Failures are collected in the shared error list instead of thrown, so processing
        // continues.
        this.errors.add(ex);
      } 
    } else if (isCompound(stmt)) {
      ScopeVisitor sv = new ScopeVisitor(null, this.errors);
      sv.resolve(stmt, this.context, s);
    } 
  }
  
  @Override
  protected boolean accept(Statement stmt) {
    return (isSupported(stmt) || isCompound(stmt));
  }
}
