package PriroRio;

import java.util.List;

final class MinimizeCriteriaVisitor extends AbstractStep {
  private QueryConfig queryConfig;
  
  public MinimizeCriteriaVisitor(ExecutionContext executionContext, QueryConfig cfg, List<Exception> errors) {
    super(RestExceptions.MinimizeCriteria, executionContext, errors);
    this.queryConfig = cfg;
  }
  
  @Override
  public void a(Statement stmt, Scope s) {
    // Failures are collected in the shared error list instead of thrown, so the walk over the
    // remaining statements continues.
    if (c(stmt)) {
      try {
        boolean caseSensitive = false;
        // Case sensitivity follows the QueryEngineMode setting. Without a config it stays off.
        if (this.queryConfig != null)
          caseSensitive = CoreUtil.w("CaseSensitive", this.queryConfig.a("QueryEngineMode")); 
        MinimizeCriteriaQuery mcq = new MinimizeCriteriaQuery(caseSensitive);
        mcq.a(new StatementWrapper(stmt));
      } catch (Exception ex) {
        this.c.add(ex);
      } 
    } else if (d(stmt)) {
      // Other matching statements are walked by ScopeVisitor, which reports into the same error
      // list.
      ScopeVisitor sv = new ScopeVisitor(null, this.c);
      sv.b(stmt, this.b, s);
    } 
  }
  
  @Override
  protected boolean a(Statement stmt) {
    return (c(stmt) || d(stmt));
  }
}
