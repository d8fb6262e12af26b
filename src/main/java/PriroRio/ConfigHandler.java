/*
 * Hands each request to Dispatcher with a new DefaultFilter.
 */
package PriroRio;

public class ConfigHandler implements Command {

	@Override
	public String getDescription() {
		return null;
	}
	@Override
	public void execute(ServerRequest request)
	throws ScriptException {
		Dispatcher.dispatch(request, new DefaultFilter());
	}


}
