/*
 * Adds REST-specific behaviour to metadata discovery. Before the default schema setup, it checks
 * that the schema location holds .rsd files whenever no uri is set. For file-share and file-system
 * connections in list-or-read mode, it removes wildcards so that the containing folder is used.
 * Metadata loading first reads content from an optional MetadataDiscoveryURI and then loads the
 * default schemas through the inherited engine.
 */
package PriroRio;

import java.util.ArrayList;

public class RestMetadataDiscovery extends MetadataDiscovery {

    @Override
    public void ensureSchemas(ServerRequest request) throws ScriptException {
        // validateSchemaFiles returns true only when uri is empty and at least one .rsd file
        // exists; in that case the base setup is skipped. If no .rsd file is found, it throws
        // instead.
        if (validateSchemaFiles(request)) {
            return;
        }

        super.ensureSchemas(request);
    }

    @Override
    protected boolean supportsDiscovery(DriverRegistry connection) throws ScriptException {
        // Discovery is always supported for this connection type but never required.
        return true;
    }

    @Override
    protected boolean requiresDiscovery(DriverRegistry connection) throws ScriptException {
        return false;
    }

    @Override
    protected void applyListOrReadBehavior(DriverRegistry connection, String baseUri) throws ScriptException {
        Configuration type = ConnectionTypeParser.parse(connection.getProperty("ConnectionType"));
        // An empty TestConnectionBehavior counts as LIST_OR_READ_FILES. The value is normalized
        // before the comparison.
        if ((type == ConnectionTypes.FILE_SHARE || type == ConnectionTypes.FILE_SYSTEM) &&
            "LIST_OR_READ_FILES".equals(Strings.normalize(Strings.defaultIfEmpty(connection.getProperty("TestConnectionBehavior"), "LIST_OR_READ_FILES")))) {
            baseUri = Strings.replace(baseUri, "*", "");
        }
        super.applyListOrReadBehavior(connection, baseUri);
    }

    @Override
    protected ResolvedPath resolveWildcardPath(String path) throws ScriptException {
        int idxWildcard = path.indexOf("*");
        if (idxWildcard >= 0 && "LIST_OR_READ_FILES".equals(Strings.normalize(Strings.defaultIfEmpty(connection.getProperty("TestConnectionBehavior"), "LIST_OR_READ_FILES")))) {
            Configuration type = ConnectionTypeParser.parse(connection.getProperty("ConnectionType"));
            if (type == ConnectionTypes.FILE_SHARE || type == ConnectionTypes.FILE_SYSTEM) {
                // Use the folder that contains the wildcard
                String basePath = path.substring(0, idxWildcard);
                int x = Math.max(basePath.lastIndexOf('/'), basePath.lastIndexOf('\\'));
                if (x >= 0) {
                    basePath = basePath.substring(0, x);
                }
                return super.resolveWildcardPath(basePath);
            }
        }
        return super.resolveWildcardPath(path);
    }

    @Override
    protected void initializeWithDiscovery() throws ScriptException {
        // The discovery URI is loaded before the base initialization runs.
        loadDiscoveryUri();
        super.initializeWithDiscovery();
    }

    @Override
    protected void loadMetadata() throws ScriptException {
        loadDiscoveryUri();
        // Does not call the base loadMetadata. It loads the discovery URI first, then the default
        // schemas.
        loadDefaultSchemas();
    }

    private void loadDefaultSchemas() throws ScriptException {
        QueryParams loadConfig = createDiscoveryConfig();

        MetadataLoader processor = new MetadataLoader();
        engine.run(processor, loadConfig, null);
    }

    private void loadDiscoveryUri() throws ScriptException {
        QueryParams loadConfig = createDiscoveryConfig();
        String discoveryUri = loadConfig.get("MetadataDiscoveryURI");
        // Without a MetadataDiscoveryURI, nothing is loaded and no error is raised.
        if (Strings.isNullOrEmpty(discoveryUri)) {
            return;
        }

        loadConfig.set("uri", discoveryUri);
        MetadataLoader processor = new MetadataLoader();

        try {
            engine.run(processor, loadConfig, null);
        }
        catch (ScriptException e) {
            // A parse failure is rethrown with a message that names MetadataDiscoveryURI; the
            // original exception is wrapped inside it.
            throw ExceptionWrapper.wrap(e, new ArgumentException("Unable to parse content at specified MetadataDiscoveryURI"));
        }
    }

    private QueryParams createDiscoveryConfig() throws ScriptException {
        // Each call builds a new parameter set. Defaults are copied in first, then the discovery
        // parameters are applied, and repeatelement is set last so that it overrides any earlier
        // value.
        QueryParams retval = engine.createParameters();
        Strings.copyProperties(engine.getDefaults(), retval, false);
        DiscoveryParameters.apply(engine, retval);
        retval.set("repeatelement", "$");
        return retval;
    }

    // Without a URI, the schema location must contain at least one .rsd file
    private boolean validateSchemaFiles(ServerRequest request) throws ScriptException {
        // The connection comes from the request's "connection" attribute.
        DriverRegistry connection = (DriverRegistry) request.getAttribute("connection");
        if (!Strings.isNullOrEmpty(connection.getProperty("uri"))) {
            return false;
        }

        ResourceConnector connector = new ResourceConnector(connection, null);
        ArrayList<QueryParams> rsdResources = new ArrayList<>();
        try {
            for (QueryParams schema : connector.list(5)) {
                if (Strings.endsWith(schema.get("rsb:filename"), ".rsd", true)) {
                    rsdResources.add(schema);
                }
            }
        } catch(Exception e) {
            // Any failure while listing the resources is rethrown wrapped.
            throw ExceptionWrapper.wrap(e);
        }

        // Only an empty result raises this error. The message includes the connection's location.
        if (rsdResources.size() == 0) {
            throw ExceptionWrapper.wrap(
                    new ArgumentException(ErrorCategory.DATA_SOURCE,
                            "URI or DataSource must be set if schemas are not available in " + connection.getLocation()));
        }

        return true;
    }

}
