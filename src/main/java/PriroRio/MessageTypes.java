package PriroRio;

/**
 * The types of messages a MessageTranslator is asked about.
 */
public class MessageTypes {
  public static final String ERROR = "ERROR";
}
