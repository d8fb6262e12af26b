package PriroRio;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The base of the archive components: the archive as a file or streams, the entries added to be
 * compressed or read from an archive, the settings given to config as "Name=value", and the events
 * sent to the ProgressListener. Errors are ProtocolExceptions with their codes.
 */
public abstract class ArchiveBase {
  protected static final byte[] EMPTY_BYTES = new byte[0];

  /** An entry: its name, its data (a stream or a source file), sizes and modification time. */
  protected static class Entry {
    String name;
    InputStream data;
    String sourcePath;
    long compressedSize;
    long size;
    long lastModified;

    InputStream open() throws IOException {
      return data != null ? data : new FileInputStream(sourcePath);
    }

    long time() {
      return sourcePath != null ? new File(sourcePath).lastModified() : System.currentTimeMillis();
    }
  }

  protected int state = 0;
  protected String archiveFile = "";
  protected OutputStream writeStream;
  protected InputStream readStream;
  protected OutputStream writeTarget;
  protected boolean closeStreams;
  protected boolean extractToFile = true;
  protected boolean aborted;
  protected long totalBytes;
  protected ProgressListener progressListener;
  protected final List<Entry> entries = new ArrayList<Entry>();
  private boolean recurseSubdirectories;
  private boolean busy;
  private boolean writeToProgressEvent;
  private int progress;
  private String targetName = "";

  /** A context that is a ProgressListener hears the events. */
  protected ArchiveBase(Object context) {
    if (context instanceof ProgressListener) {
      progressListener = (ProgressListener) context;
    }
    initialize();
  }

  protected void initialize() {
  }

  /** Sets ("Name=value") or gets ("Name") a setting; unknown names give "". */
  public String config(String setting) {
    try {
      return getProperty(new Property(setting));
    } catch (ProtocolException e) {
      throw new MessageRuntimeException(e);
    }
  }

  protected String getProperty(Property property) throws ProtocolException {
    if (property.isNamed("CloseStreamAfterCompress")) {
      if (property.isGet()) {
        return "" + closeStreams;
      }
      closeStreams = property.getBoolean();
    } else if (property.isNamed("WriteToProgressEvent")) {
      if (property.isGet()) {
        return "" + writeToProgressEvent;
      }
      writeToProgressEvent = property.getBoolean();
    }
    return "";
  }

  protected void raiseError(int code, String message) {
    throw new MessageRuntimeException(new ProtocolException(code, message));
  }

  public boolean isBusy() {
    return busy;
  }

  protected void setBusy(boolean busy) {
    this.busy = busy;
  }

  protected void clearState() {
    aborted = false;
    totalBytes = 0;
    progress = 0;
  }

  public boolean isWriteToProgressEvent() {
    return writeToProgressEvent;
  }

  public void setWriteToProgressEvent(boolean writeToProgressEvent) {
    this.writeToProgressEvent = writeToProgressEvent;
  }

  protected void setProgress(int progress) {
    this.progress = progress;
  }

  /** The name the progress events carry. */
  public void setTargetName(String targetName) {
    this.targetName = targetName;
  }

  /** The archive file: written when no output stream is set, read when no input is set. */
  public void setArchivePath(String path) {
    archiveFile = path;
  }

  /** The archive is read from these bytes. */
  protected void setArchiveBytes(byte[] data) {
    readStream = new ByteArrayInputStream(data);
  }

  public void setInput(InputStream in) {
    readStream = in;
  }

  public void setOutputStream(OutputStream out) {
    writeStream = out;
  }

  public void setRecurseSubdirectories(boolean recurseSubdirectories) {
    this.recurseSubdirectories = recurseSubdirectories;
  }

  public void addFile(String name, InputStream data) {
    Entry entry = new Entry();
    entry.name = name;
    entry.data = data;
    entries.add(entry);
  }

  /** The file the index'th entry comes from, which gives its modification time. */
  public void setSourcePath(int index, String path) {
    entries.get(index).sourcePath = path;
  }

  /** Adds the folder's files (and its subfolders' when recursing) under the folder's name. */
  public void addFolder(String folder) throws IOException {
    Path root = Paths.get(folder).toAbsolutePath();
    List<Path> files;
    try (Stream<Path> walk = recurseSubdirectories ? Files.walk(root) : Files.list(root)) {
      files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
    }
    for (Path file : files) {
      addFile(root.getParent().relativize(file).toString().replace(File.separatorChar, '/'), null);
      setSourcePath(entries.size() - 1, file.toString());
    }
  }

  /** Records an entry read from an archive. */
  protected void listEntry(String name, long compressedSize, long size, long lastModified) {
    Entry entry = new Entry();
    entry.name = name;
    entry.compressedSize = compressedSize;
    entry.size = size;
    entry.lastModified = lastModified;
    entries.add(entry);
  }

  public int getEntryCount() {
    return entries.size();
  }

  public String getEntryName(int index) {
    return entries.get(index).name;
  }

  public long getCompressedSize(int index) {
    return entries.get(index).compressedSize;
  }

  public long getUncompressedSize(int index) {
    return entries.get(index).size;
  }

  public long getLastModified(int index) {
    return entries.get(index).lastModified;
  }

  /**
   * The stream an archive is written to: the output stream, or else the archive file. Closing it
   * closes the output stream only with CloseStreamAfterCompress. With WriteToProgressEvent each
   * block written also goes to the listener.
   */
  protected OutputStream openOutput() throws IOException {
    final boolean close = closeStreams || writeStream == null;
    return new FilterOutputStream(writeStream != null ? writeStream : new FileOutputStream(archiveFile)) {
      private long written;

      @Override
      public void write(int b) throws IOException {
        write(new byte[] {(byte) b}, 0, 1);
      }

      @Override
      public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        written += len;
        if (writeToProgressEvent && progressListener != null) {
          progressListener.onProgress(Arrays.copyOfRange(b, off, off + len), archiveFile, written, progress);
        }
      }

      @Override
      public void close() throws IOException {
        flush();
        if (close) {
          out.close();
        }
      }
    };
  }

  protected void fireStart(int index, boolean[] cancelled) {
    if (progressListener != null) {
      progressListener.onEntryStart(index, cancelled);
    }
  }

  protected void fireProgress(int percent) {
    if (progressListener != null) {
      progressListener.onProgress(EMPTY_BYTES, targetName, totalBytes, percent);
    }
  }

  /** Appends bytes to the target stream, or else to the file. */
  protected void appendBytes(byte[] data, int offset, int count, String file, OutputStream target) {
    try {
      if (target != null) {
        target.write(data, offset, count);
      } else {
        try (OutputStream out = new FileOutputStream(file, true)) {
          out.write(data, offset, count);
        }
      }
    } catch (IOException e) {
      throw new MessageRuntimeException(new ProtocolException(e));
    }
  }

  protected String normalizePath(String path) {
    return path == null ? "" : new File(path).getPath();
  }

  /** The file's name without its folder. */
  protected String stripFolder(String path) {
    return new File(path).getName();
  }

  /** Makes the folders the output file goes in. */
  protected void prepareOutputFile(String fileName) throws IOException {
    File parent = new File(fileName).getAbsoluteFile().getParentFile();
    if (parent != null) {
      Files.createDirectories(parent.toPath());
    }
  }
}
