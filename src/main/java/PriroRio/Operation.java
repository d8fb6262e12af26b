package PriroRio;

/**
 * An operation an OperationEngine runs.
 */
public interface Operation {
  void run(QueryParams params, OperationListener listener) throws ScriptException;
}
