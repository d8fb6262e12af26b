package PriroRio;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Lists the resources in the connection's Location folder: one entry a file (rsb:filename), those
 * the filter takes when one is given. Without a Location there are none.
 */
public class ResourceConnector {
  private final DriverRegistry connection;
  private final FilenameFilter filter;

  public ResourceConnector(DriverRegistry connection, FilenameFilter filter) {
    this.connection = connection;
    this.filter = filter;
  }

  /** The files down to maxDepth folders deep. */
  public List<QueryParams> list(int maxDepth) throws IOException {
    List<QueryParams> resources = new ArrayList<QueryParams>();
    if (Strings.isNullOrEmpty(connection.getLocation())) {
      return resources;
    }
    try (Stream<Path> files = Files.walk(Paths.get(connection.getLocation()), maxDepth)) {
      for (Path path : (Iterable<Path>) files::iterator) {
        File file = path.toFile();
        if (file.isFile() && (filter == null || filter.accept(file.getParentFile(), file.getName()))) {
          QueryParams resource = QueryParamsFactory.create();
          resource.set("rsb:filename", file.getName());
          resources.add(resource);
        }
      }
    }
    return resources;
  }
}
