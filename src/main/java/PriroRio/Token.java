package PriroRio;

/**
 * A token: of SQL text (its text and type), or of a configuration or connection string (a key
 * and its value).
 */
public class Token {
  public String text;
  public TokenType type;
  public String key;
  public String value;

  public Token(String text, TokenType type) {
    this.text = text;
    this.type = type;
  }

  public Token(String key, String value) {
    this.key = key;
    this.value = value;
  }

  /** Whether the token's text is the given text, ignoring case. */
  public boolean is(String value) {
    return text != null && text.equalsIgnoreCase(value);
  }
}
