package PriroRio;

/**
 * What an archive component takes from its caller besides its settings: bytes for the archive.
 */
public interface ArchiveOperations {
  void write(byte[] buffer, int offset, int count);
}
