package PriroRio;

/**
 * The base of the operations that keep their request: c runs b on it.
 */
public abstract class BaseOperation {
  protected ServerRequest m;

  protected void c(ServerRequest request) throws ScriptException {
    b(request);
  }

  protected abstract void b(ServerRequest request) throws ScriptException;
}
