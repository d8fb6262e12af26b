package PriroRio;

/**
 * A path whose wildcard has been resolved.
 */
public class ResolvedPath {
  private final String path;

  public ResolvedPath(String path) {
    this.path = path;
  }

  public String getPath() {
    return path;
  }
}
