package PriroRio;

/**
 * The base of the operations that keep their request: process runs doProcess on it.
 */
public abstract class BaseOperation {
  protected ServerRequest request;

  protected void process(ServerRequest request) throws ScriptException {
    doProcess(request);
  }

  protected abstract void doProcess(ServerRequest request) throws ScriptException;
}
