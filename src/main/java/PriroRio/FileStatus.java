package PriroRio;

/**
 * One entry of a directory listing: its path, name, kind and modification time (milliseconds
 * since 1970, -1 when unknown).
 */
public class FileStatus {
  private final Configuration configuration;
  private final String path;
  private final String name;
  private final boolean file;
  private final long modificationTime;

  public FileStatus(Configuration configuration, String path, String name, boolean file, long modificationTime) {
    this.configuration = configuration;
    this.path = path;
    this.name = name;
    this.file = file;
    this.modificationTime = modificationTime;
  }

  public Configuration getConfiguration() {
    return configuration;
  }

  public String getPath() {
    return path;
  }

  public String getName() {
    return name;
  }

  public boolean isFile() {
    return file;
  }

  public long getModificationTime() {
    return modificationTime;
  }
}
