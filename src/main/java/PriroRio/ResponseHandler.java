package PriroRio;

/**
 * Takes each entry of a response, one call an entry.
 */
public interface ResponseHandler {
  void parseEntry(QueryParams entry) throws ScriptException;
}
