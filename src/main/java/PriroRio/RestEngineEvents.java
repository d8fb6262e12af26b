package PriroRio;

/**
 * The events a RestEngine raises while it reads a document. For element events name is the
 * local name, value the qualified name and text the path of the element ("/root/item"); for an
 * attribute, name and value are the attribute's and text the path of its element; for a
 * processing instruction, name is the target and value the data.
 */
public interface RestEngineEvents {
  void onHeader(String name, String value, int index, String text);

  void onEndElement(String name, String value, String text);

  void onEndDocument();

  void onLog(String name, String value, int index, String text);

  void onError(int code, String message);

  void onPrefixMapping(String name, String value);

  void onStartElement(String name, String value, String namespace, String text);

  void onTransfer(String name, String value, String text);

  void onAttribute(String name, String value, String text);

  void onCharacters(String text);

  void onInstruction(String name, String value, String namespace, String text);

  void onStatus(int code, String name, int index, String value, String namespace, String prefix,
      String text, int flags);
}
