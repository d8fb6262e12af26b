package PriroRio;

/**
 * An event raised while validating: its type and the object it is about.
 */
public class ValidationEvent {
  private final ValidationEventType type;
  private final Object source;

  public ValidationEvent(ValidationEventType type, Object source) {
    this.type = type;
    this.source = source;
  }

  public ValidationEventType getType() {
    return type;
  }

  public Object getSource() {
    return source;
  }
}
