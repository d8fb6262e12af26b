package PriroRio;

/**
 * Translates a message of a given type (MessageTypes).
 */
public interface MessageTranslator {
  String translate(String type, String message);
}
