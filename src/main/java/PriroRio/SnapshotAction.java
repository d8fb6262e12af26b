package PriroRio;

/**
 * The WebHDFS operations; each is sent as op=its name without underscores.
 */
public class SnapshotAction {
  /** The snapshot operations. */
  public enum Type {
    RENAME_SNAPSHOT
  }

  /** The file operations. */
  public enum Operation {
    LIST_STATUS
  }

  /** The op value of the operation: RENAME_SNAPSHOT is RENAMESNAPSHOT. */
  public static String op(Enum<?> operation) {
    return operation.name().replace("_", "");
  }
}
