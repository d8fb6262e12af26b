package PriroRio;

/**
 * An error of a script element, with the element's name and line.
 */
public class ElementException extends ScriptException {
  public ElementException(String elementName, String message, ElementNode element) {
    super(elementName + ": " + message + (element == null ? "" : " (line " + element.position + ")"), null, 0,
        ErrorCategory.CORE, null);
  }
}
