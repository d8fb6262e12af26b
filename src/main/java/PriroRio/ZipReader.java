package PriroRio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Writes the added entries to a ZIP archive, or lists the entries of one.
 */
public class ZipReader extends ArchiveBase {
  public ZipReader(ProgressListener listener) {
    super(listener);
  }

  public void compress() throws IOException {
    try (ZipOutputStream zip = new ZipOutputStream(openOutput())) {
      for (Entry entry : entries) {
        ZipEntry zipEntry = new ZipEntry(entry.name);
        zipEntry.setTime(entry.time());
        zip.putNextEntry(zipEntry);
        try (InputStream in = entry.open()) {
          in.transferTo(zip);
        }
        zip.closeEntry();
      }
    }
  }

  public void readEntries() throws IOException {
    entries.clear();
    ZipInputStream zip = new ZipInputStream(readStream);
    for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
      // the sizes may follow the data, so the data is read first
      zip.transferTo(OutputStream.nullOutputStream());
      listEntry(entry.getName(), entry.getCompressedSize(), entry.getSize(), entry.getTime());
    }
  }
}
