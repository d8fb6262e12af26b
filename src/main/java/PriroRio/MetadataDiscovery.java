package PriroRio;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the table schemas of a connection (the request's "connection" attribute). When discovery
 * is supported or required, the connection's uri is resolved and the engine loads the metadata:
 * the schemas, read with getSchemas after ensureSchemas.
 */
public class MetadataDiscovery {
  protected DriverRegistry connection;
  protected OperationEngine engine;

  public void ensureSchemas(ServerRequest request) throws ScriptException {
    connection = (DriverRegistry) request.getAttribute("connection");
    engine = new OperationEngine(connection);
    if (supportsDiscovery(connection) || requiresDiscovery(connection)) {
      applyListOrReadBehavior(connection, connection.getProperty("uri"));
      initializeWithDiscovery();
    }
  }

  /** The schemas the engine loaded, one item each (none when discovery did not run). */
  public List<QueryParams> getSchemas() {
    return engine == null ? new ArrayList<QueryParams>() : engine.getItems();
  }

  protected boolean supportsDiscovery(DriverRegistry connection) throws ScriptException {
    return false;
  }

  protected boolean requiresDiscovery(DriverRegistry connection) throws ScriptException {
    return false;
  }

  /** Gives the engine the uri to read, its wildcard resolved. */
  protected void applyListOrReadBehavior(DriverRegistry connection, String baseUri) throws ScriptException {
    engine.setUri(resolveWildcardPath(baseUri).getPath());
  }

  protected ResolvedPath resolveWildcardPath(String path) throws ScriptException {
    return new ResolvedPath(path);
  }

  /** Loads the metadata unless the schemas are already loaded (by an override, before it calls this). */
  protected void initializeWithDiscovery() throws ScriptException {
    if (engine.getItems().isEmpty()) {
      loadMetadata();
    }
  }

  protected void loadMetadata() throws ScriptException {
    QueryParams params = engine.createParameters();
    DiscoveryParameters.apply(engine, params);
    engine.run(new MetadataLoader(), params, null);
  }
}
