package PriroRio;

public class SessionFactory {
  /** A new, empty listing for the session. */
  public static FileStatusList create(DecoderConfig config) {
    return new FileStatusList();
  }
}
