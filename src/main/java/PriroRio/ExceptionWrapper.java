package PriroRio;

import java.util.HashMap;

/**
 * Makes ScriptExceptions: from an ArgumentException (its message, code, category and
 * properties), from any other exception, or from both (the error described, the other its cause).
 */
public class ExceptionWrapper {
  public static ScriptException wrap(Throwable ex) {
    if (ex instanceof ScriptException) {
      return (ScriptException) ex;
    }
    if (ex instanceof ArgumentException) {
      return wrap(null, (ArgumentException) ex);
    }
    return wrap(ex, ErrorCategory.CORE);
  }

  public static ScriptException wrap(Throwable ex, ErrorCategory category) {
    return new ScriptException(ex.getMessage(), ex, 0, category, null);
  }

  public static ScriptException wrap(Throwable cause, ArgumentException error) {
    return new ScriptException(error.getMessage(), cause, error.getCode(), error.getCategory(),
        new HashMap<String, String>(error.getProperties()));
  }
}
