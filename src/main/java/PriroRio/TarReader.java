/*
 * Builds a TAR archive from the entries the base class holds, or reads an archive's headers back
 * into that entry list. Either way it goes through gzip when gzipped is set. Set the flag before
 * either call, because both choose their stream layering from it.
 */
package PriroRio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;

/**
 * Writes the added entries to a TAR archive, gzipped for TARGZ, or lists the entries of one.
 */
public class TarReader extends ArchiveBase {
  private boolean gzipped;

  public TarReader(ProgressListener listener) {
    super(listener);
  }

  public void setGzipped(boolean gzipped) {
    this.gzipped = gzipped;
  }

  public void compress() throws IOException {
    OutputStream out = openOutput();
    try (TarArchiveOutputStream tar =
        new TarArchiveOutputStream(gzipped ? new GzipCompressorOutputStream(out) : out)) {
      // Lets entry names longer than the plain TAR header field be stored.
      tar.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
      for (Entry entry : entries) {
        byte[] data;
        try (InputStream in = entry.open()) {
          // Each entry is read whole because its header needs the size before the data.
          data = in.readAllBytes();
        }
        TarArchiveEntry tarEntry = new TarArchiveEntry(entry.name);
        tarEntry.setSize(data.length);
        tarEntry.setModTime(entry.time());
        tar.putArchiveEntry(tarEntry);
        tar.write(data);
        tar.closeArchiveEntry();
      }
    }
  }

  public void readEntries() throws IOException {
    entries.clear();
    TarArchiveInputStream tar =
        new TarArchiveInputStream(gzipped ? new GzipCompressorInputStream(readStream) : readStream);
    for (TarArchiveEntry entry; (entry = tar.getNextEntry()) != null; ) {
      // The entry's size is passed for both size arguments, since TAR stores no separate packed
      // size.
      listEntry(entry.getName(), entry.getSize(), entry.getSize(), entry.getModTime().getTime());
    }
  }
}
