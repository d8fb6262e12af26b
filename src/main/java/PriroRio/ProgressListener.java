package PriroRio;

/**
 * The events of the archive components. The arrays are answers the listener may fill in: a new
 * entry name, skip, ignore the error, overwrite.
 */
public interface ProgressListener {
  void onEntryName(int index, String[] name);

  void onEntryStart(int index, boolean[] skip);

  void onEntryEnd(int index);

  void onError(String description, int code, int index, String name, boolean[] ignore);

  void onOverwrite(String[] name, boolean[] overwrite);

  /** data: the bytes just written; bytesProcessed: the input read so far. */
  void onProgress(byte[] data, String name, long bytesProcessed, int percentDone);
}
