package PriroRio;

/**
 * The base of expressions. The SQL expressions (columns, literals, comparisons, logical
 * expressions) extend it through this constructor.
 */
public class Expression {
  public Expression() {
  }

  /** The script expression's text; null for the SQL expressions. */
  String text;

  /** A script expression: text with [item.attr] references, written in the element given. */
  public Expression(String text, ElementNode element) {
    this.text = text;
  }

  /**
   * The text with each [item.attr] reference replaced by that item's attribute, and each [attr]
   * by the current item's; a missing item or attribute gives "".
   */
  public String evaluate(ScriptContext context) {
    StringBuilder result = new StringBuilder();
    int i = 0;
    while (i < text.length()) {
      int open = text.indexOf('[', i);
      int close = open < 0 ? -1 : text.indexOf(']', open);
      if (close < 0) {
        result.append(text, i, text.length());
        break;
      }
      result.append(text, i, open);
      String reference = text.substring(open + 1, close);
      int dot = reference.indexOf('.');
      ScriptItem item = dot < 0 ? context.getCurrentItem() : context.getItem(reference.substring(0, dot));
      String value = item == null ? null : item.getAttribute(reference.substring(dot + 1));
      result.append(value == null ? "" : value);
      i = close + 1;
    }
    return result.toString();
  }
}
