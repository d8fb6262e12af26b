package PriroRio;

/**
 * A generated argument given as code (such as a variable's name) rather than a literal.
 */
public class CodeValue {
  public String code;
}
