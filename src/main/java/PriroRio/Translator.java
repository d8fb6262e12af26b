package PriroRio;

/**
 * Translates a message of a given bundle (MessageFormatter.BUNDLE_NAME).
 */
public interface Translator {
  String translate(String bundle, String message);
}
