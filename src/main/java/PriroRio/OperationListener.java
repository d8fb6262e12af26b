package PriroRio;

/**
 * Takes the items an Operation gives.
 */
public interface OperationListener {
  void onItem(QueryParams item) throws ScriptException;
}
