package PriroRio;

/**
 * Fills message templates after passing them through a translator.
 */
public class MessageFormatter {
  public static final String BUNDLE_NAME = "PriroRio.messages";

  public static String format(Translator translator, String message, Object... params) {
    return Strings.format(translator.translate(BUNDLE_NAME, message), params);
  }
}
