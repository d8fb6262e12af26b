package PriroRio;

/**
 * An element of a script template: it runs in a ScriptContext, and generates its code.
 */
public interface ScriptElement {
  String getName();

  void execute(ScriptContext context) throws ScriptException;

  void generate(CodeGenerator builder) throws ScriptException;
}
