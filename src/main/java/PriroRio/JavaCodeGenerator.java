package PriroRio;

/**
 * Writes the Java code of script elements: indented statements, new variable names, and the
 * arguments of keyword calls. toString() gives the code.
 */
public class JavaCodeGenerator implements CodeGenerator {
  private final StringBuilder code = new StringBuilder();
  private int indent;
  private int variables;
  private boolean lineStart = true;

  public JavaCodeGenerator append(String text) {
    if (lineStart) {
      code.append("  ".repeat(indent));
      lineStart = false;
    }
    code.append(text);
    return this;
  }

  public JavaCodeGenerator newLine() {
    code.append('\n');
    lineStart = true;
    return this;
  }

  public JavaCodeGenerator endStatement() {
    return append(";").newLine();
  }

  public JavaCodeGenerator indent() {
    indent++;
    return this;
  }

  public JavaCodeGenerator outdent() {
    indent--;
    return this;
  }

  /** A variable name not used before in this code, made from the base. */
  public String newVariableName(String base) {
    return base + (++variables);
  }

  /** The variable that holds the ScriptContext in the generated code. */
  public JavaCodeGenerator appendContext() {
    return append("context");
  }

  public JavaCodeGenerator appendElementComment(ElementNode element) {
    StringBuilder comment = new StringBuilder("// <").append(element.name);
    for (ElementAttribute attribute : element.attributes) {
      comment.append(' ').append(attribute.getName()).append('=').append(literal(attribute.getValue()));
    }
    return append(comment.append("> line ").append(element.position).toString());
  }

  /**
   * The arguments of a call to the keyword's Exec: the element's name, then each argument as a
   * Java string (an expression's text, a value) or, for a CodeValue, its code; null stays null.
   */
  public JavaCodeGenerator appendArguments(String keyword, String name, Object... args) {
    append(literal(name));
    for (Object arg : args) {
      append(", ").append(arg instanceof CodeValue ? ((CodeValue) arg).code
          : literal(arg instanceof Expression ? ((Expression) arg).text : (String) arg));
    }
    return this;
  }

  @Override
  public void markScript(String name) {
    append("// " + name).newLine();
  }

  private static String literal(String s) {
    if (s == null) {
      return "null";
    }
    return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + "\"";
  }

  @Override
  public String toString() {
    return code.toString();
  }
}
