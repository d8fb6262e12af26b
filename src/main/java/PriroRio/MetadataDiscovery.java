package PriroRio;

/**
 * Finds the table schemas of a connection (the request's "connection" attribute). When discovery
 * is supported or required, the connection's uri is resolved and the engine loads the metadata.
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

  protected void initializeWithDiscovery() throws ScriptException {
    loadMetadata();
  }

  protected void loadMetadata() throws ScriptException {
    QueryParams params = engine.createParameters();
    DiscoveryParameters.apply(engine, params);
    engine.run(new MetadataLoader(), params, null);
  }
}
