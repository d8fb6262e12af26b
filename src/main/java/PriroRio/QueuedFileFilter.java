package PriroRio;

import java.io.File;
import java.io.FilenameFilter;

// Accepts the files with the .queued extension
class QueuedFileFilter implements FilenameFilter {
  @Override
  public boolean accept(File dir, String name) {
    // The suffix match is case-sensitive, so a name ending in ".QUEUED" is not accepted.
    return name.endsWith(".queued");
  }
}
