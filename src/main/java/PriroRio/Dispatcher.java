/*
 * Finds the Command registered for a request's operation name, checks that the filter accepts that
 * name, and runs a new Command on the request.
 */
package PriroRio;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Runs a request's operation: a new instance of the Command registered under the request's
 * operation name.
 */
public class Dispatcher {
  private static final Map<String, Supplier<Command>> operations =
      new HashMap<String, Supplier<Command>>();

  static {
    operations.put("ArchiveCommand", ArchiveCommand::new);
    operations.put("ArchiveExtractor", ArchiveExtractor::new);
    operations.put("DomSearchOperation", DomSearchOperation::new);
    operations.put("ElementWriter", ElementWriter::new);
    operations.put("HttpGetOperation", HttpGetOperation::new);
    operations.put("BucketListProvider", BucketListProvider::new);
    operations.put("SnapshotRenameHandler", SnapshotRenameHandler::new);
  }

  public static void dispatch(ServerRequest request, DefaultFilter filter) throws ScriptException {
    Supplier<Command> operation = operations.get(request.getOperation());
    // An unregistered name and a name the filter rejects raise the same UNKNOWN_OPERATION error.
    // The filter is asked only about registered names.
    if (operation == null || !filter.accept(request.getOperation())) {
      throw RestExceptions.create(RestExceptions.UNKNOWN_OPERATION, request.getOperation());
    }
    // Each call makes a new Command, so no Command state carries over between requests.
    operation.get().execute(request);
  }
}
