package PriroRio;

/**
 * A token of SQL text: its text and type.
 */
public class Token {
  public String text;
  public TokenType type;

  public Token(String text, TokenType type) {
    this.text = text;
    this.type = type;
  }

  /** Whether the token's text is the given text, ignoring case. */
  public boolean is(String value) {
    return text != null && text.equalsIgnoreCase(value);
  }
}
