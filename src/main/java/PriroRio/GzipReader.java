/*
 * Moves data between ArchiveBase's readStream and a GZIP stream. compress copies readStream into
 * GZIP output whose header carries fileName and the source file's modification time. readEntries
 * reads only the header of a GZIP readStream into fileName and lastModified. setSource opens the
 * input, so it goes before compress.
 */
package PriroRio;

import java.io.IOException;
import java.io.InputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipParameters;

/**
 * Compresses the input into a GZIP archive that keeps the file's name, or reads the name and
 * date of one.
 */
public class GzipReader extends ArchiveBase {
  private String fileName = "";
  private long lastModified;
  private java.io.File source;

  public GzipReader(ProgressListener listener) {
    super(listener);
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public long getLastModified() {
    return lastModified;
  }

  /** The file to compress; its modification time goes into the header. */
  public void setSource(java.io.File file) throws IOException {
    readStream = new java.io.FileInputStream(file);
    source = file;
  }

  public void compress() throws IOException {
    GzipParameters parameters = new GzipParameters();
    parameters.setFileName(fileName);
    // With no source set, the header time is 0, the epoch.
    parameters.setModificationInstant(java.time.Instant.ofEpochMilli(source == null ? 0 : source.lastModified()));
    // Both streams close here, so each compress needs a fresh setSource.
    try (InputStream in = readStream;
        GzipCompressorOutputStream gzip = new GzipCompressorOutputStream(openOutput(), parameters)) {
      in.transferTo(gzip);
    }
  }

  public void readEntries() throws IOException {
    GzipParameters header = new GzipCompressorInputStream(readStream).getMetaData();
    fileName = header.getFileName();
    lastModified = header.getModificationInstant().toEpochMilli();
  }
}
