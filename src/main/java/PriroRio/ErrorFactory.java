package PriroRio;

/**
 * Errors about one named parameter or argument: the filled template, with the parameter's name
 * kept as the "parameter" property.
 */
public class ErrorFactory {
  public static ScriptException create(String parameter, String message, Object[] args) {
    return ExceptionWrapper.wrap(new ArgumentException.Builder().message(message, args)
        .property("parameter", parameter).build());
  }
}
