package PriroRio;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Loads the JSON metadata document at the uri (a URL or a local file). Each element at the
 * repeatelement ("$" is the document: the items of a top-level array, or a top-level object
 * itself) gives the listener an item.
 */
public class MetadataLoader implements Operation {
  @Override
  public void run(QueryParams params, OperationListener listener) throws ScriptException {
    String uri = params.get("uri");
    byte[] data;
    try (InputStream in = uri.contains("://") ? new URL(uri).openStream() : Files.newInputStream(Paths.get(uri))) {
      data = in.readAllBytes();
    } catch (IOException ex) {
      throw ExceptionWrapper.wrap(ex, ErrorCategory.DATA_SOURCE);
    }
    String element = params.get("repeatelement");
    for (QueryParams item : new ListStatusRequest(null).readEntries(data, "$".equals(element) ? "/json" : element)) {
      if (listener != null) {
        listener.onItem(item);
      }
    }
  }
}
