/*
 * Lists a directory's entries by sending a list-status request and collecting one FileStatus for
 * each repeated JSON FileStatus element that the executor passes back to parseEntry. listStatus
 * stores config, dirPath and result in fields before executing, so the callbacks read this
 * per-call state.
 */
package PriroRio;

public class FileStatusLister implements ResponseHandler {

  private FileStatusList result;
  private String dirPath;
  private Configuration config;
  public FileStatusList listStatus(final DecoderConfig sessionConfig, final String path, final String baseUrl) throws ScriptException
  {
    config = sessionConfig.getConfiguration();

    dirPath = path;
    result = SessionFactory.create(sessionConfig);
    QueryParams rqParams = sessionConfig.newQueryParams();
    rqParams.set("baseurl", baseUrl);
    // An empty path is queried as "/", but dirPath stays empty, so entry paths are just their
    // suffixes.
    rqParams.set("Path", dirPath.length() == 0 ? "/" : dirPath);
    rqParams.set("repeatelementxpath", "/json/FileStatuses/FileStatus");
    // Runs after the query is set, so "data" is queried as "data" while entries become
    // "data/x.txt".
    if((!Strings.isEmpty(dirPath)) && (!dirPath.endsWith("/"))) {
      dirPath = dirPath.concat("/");
    }

    // each parsed FileStatus element is passed back to parseEntry
    sessionConfig.getRequestExecutor().execute(new ListStatusRequest(SnapshotAction.Operation.LIST_STATUS),
      rqParams, this);

    return result;
  }

  @Override
  public void parseEntry(QueryParams ctx) throws ScriptException
  {
    String pathSuffix = ctx.get("pathSuffix");
    boolean isFile = Strings.equalsIgnoreCase(ctx.get("type"), "FILE");
    // a file entry without a suffix is the listed path itself
    boolean skipEntry = (isFile && Strings.isEmpty(pathSuffix));
    if (!skipEntry)
    {
      // -1 is passed as the fallback for modificationtime.
      result.add(new FileStatus(config, dirPath+pathSuffix, pathSuffix, isFile,
        Strings.toLong(ctx.get("modificationtime"), -1L)));
    }
  }

}
