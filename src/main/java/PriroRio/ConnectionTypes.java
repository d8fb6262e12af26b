package PriroRio;

/**
 * The ConnectionType values that discovery treats apart: the local file system and file shares.
 */
public class ConnectionTypes {
  public static final Configuration FILE_SYSTEM = new Configuration("Local");
  public static final Configuration FILE_SHARE = new Configuration("Azure Files");
}
