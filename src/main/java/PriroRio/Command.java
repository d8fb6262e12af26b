package PriroRio;

/**
 * An operation: the script host builds a ServerRequest and runs execute on it.
 */
public interface Command extends Describable {
  void execute(ServerRequest request) throws ScriptException;
}
