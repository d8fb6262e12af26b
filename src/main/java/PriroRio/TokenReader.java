package PriroRio;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads SQL text into tokens: words, numbers, quoted strings (with their quotes) and single
 * punctuation characters. After the last token comes an end token of type Null, given again on
 * every later read; isAtEnd() holds once it has been read.
 */
public class TokenReader {
  private final List<Token> tokens = new ArrayList<Token>();
  private int position;

  public TokenReader(String text) {
    int i = 0;
    while (i < text.length()) {
      char ch = text.charAt(i);
      int start = i++;
      TokenType type = TokenType.Symbol;
      if (Character.isWhitespace(ch)) {
        continue;
      } else if (Character.isLetter(ch) || ch == '_') {
        while (i < text.length() && (Character.isLetterOrDigit(text.charAt(i)) || "_$".indexOf(text.charAt(i)) >= 0)) {
          i++;
        }
        type = TokenType.Word;
      } else if (Character.isDigit(ch)) {
        while (i < text.length() && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.')) {
          i++;
        }
        type = TokenType.Number;
      } else if ("'\"`".indexOf(ch) >= 0) {
        int end = text.indexOf(ch, i);
        i = end < 0 ? text.length() : end + 1;
        type = TokenType.Text;
      }
      tokens.add(new Token(text.substring(start, i), type));
    }
    tokens.add(new Token(null, TokenType.Null));
  }

  public Token next() {
    Token token = peek();
    if (position < tokens.size()) {
      position++;
    }
    return token;
  }

  public Token peek() {
    return tokens.get(Math.min(position, tokens.size() - 1));
  }

  /** The next count tokens, without reading them. */
  public Token[] peekAhead(int count) {
    Token[] ahead = new Token[count];
    for (int i = 0; i < count; i++) {
      ahead[i] = tokens.get(Math.min(position + i, tokens.size() - 1));
    }
    return ahead;
  }

  /** Reads the next token, which must have the given text. */
  public Token expect(String text) throws ScriptException {
    Token token = next();
    if (!token.is(text)) {
      throw ErrorMessages.createSqlError("Expected {0} but found {1}.", text, String.valueOf(token.text));
    }
    return token;
  }

  public boolean isAtEnd() {
    return position >= tokens.size();
  }
}
