package PriroRio;

import java.util.HashMap;
import java.util.Map;

/**
 * The description of an error: message, code, category and properties. ExceptionWrapper turns
 * it into a ScriptException.
 */
public class ArgumentException extends Exception {
  private final int code;
  private final ErrorCategory category;
  private final Map<String, String> properties;

  public ArgumentException(String message) {
    this(ErrorCategory.CORE, message);
  }

  public ArgumentException(ErrorCategory category, String message) {
    this(message, 0, category, new HashMap<String, String>());
  }

  private ArgumentException(String message, int code, ErrorCategory category,
      Map<String, String> properties) {
    super(message);
    this.code = code;
    this.category = category;
    this.properties = properties;
  }

  public int getCode() {
    return code;
  }

  public ErrorCategory getCategory() {
    return category;
  }

  public Map<String, String> getProperties() {
    return properties;
  }

  /**
   * Builds an ArgumentException field by field.
   */
  public static class Builder {
    private String message = "";
    private int code = 0;
    private ErrorCategory category = ErrorCategory.CORE;
    private final Map<String, String> properties = new HashMap<String, String>();

    /** The template with its {0}, {1} markers filled from args. */
    public Builder message(String message, Object... args) {
      this.message = Strings.format(message, args);
      return this;
    }

    /** The template is first passed through the translator as an ERROR message. */
    public Builder message(MessageTranslator translator, String message, Object... args) {
      return message(translator.translate(MessageTypes.ERROR, message), args);
    }

    public Builder code(int code) {
      this.code = code;
      return this;
    }

    public Builder category(ErrorCategory category) {
      this.category = category;
      return this;
    }

    public Builder property(String name, String value) {
      properties.put(name, value);
      return this;
    }

    /** The defaults: no code, the core category. */
    public Builder applyDefaults() {
      return code(0).category(ErrorCategory.CORE);
    }

    public ArgumentException build() {
      return new ArgumentException(message, code, category, properties);
    }
  }
}
