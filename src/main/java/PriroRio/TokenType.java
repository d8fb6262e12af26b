package PriroRio;

/**
 * The types of SQL tokens; Null is the end of the text.
 */
public enum TokenType {
  Word,
  Number,
  Text,
  Symbol,
  Null
}
