package PriroRio;

public class DiscoveryParameters {
  /** Sets the uri discovery reads, when the engine has one. */
  public static void apply(OperationEngine engine, QueryParams params) {
    if (!Strings.isNullOrEmpty(engine.getUri())) {
      params.set("uri", engine.getUri());
    }
  }
}
