/*
 * Handles a snapshot rename. It sets up the helper for RENAME_SNAPSHOT and checks the three
 * required values. It then sends the helper's payload with method "put", allows any origin, sets
 * Success to True and completes the request.
 */
package PriroRio;

public class SnapshotRenameHandler implements Command{
	private SnapshotHelper snapshotHelper;

	public SnapshotRenameHandler() {
		snapshotHelper = new SnapshotHelper();
	}


	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public void execute(ServerRequest request)throws ScriptException {
		snapshotHelper.init(request,SnapshotAction.Type.RENAME_SNAPSHOT);
		String[] keys = {"SnapshotName","OldSnapshotName","user.name"};
		String[] values = {snapshotHelper.getSnapshotName(),snapshotHelper.getOldSnapshotName(),snapshotHelper.getUserName()};
		// Keys and values pair up by position, so both arrays must keep the same order.
		snapshotHelper.requireParameters(keys,values);

		ResponseBuilder responseBuilder = new ResponseBuilder(request);
		responseBuilder.addEntry("",snapshotHelper.getPayload());
		String method = "put";
		responseBuilder.send(method);
		request.getResponse().allow("*");
		request.setOutput("Success","True");
		request.complete();
	}
}
