package PriroRio;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The request's "file.service": names and opens the local files an operation reads.
 */
public class FileService {
  /** The file's name without its folder. */
  public String getFileName(String path) {
    return new File(path).getName();
  }

  /** Opens the file for reading, the one form ("r", no append) that operations ask for. */
  public InputStream openStream(String path, String mode, boolean append) throws IOException {
    return new FileInputStream(path);
  }
}
