package PriroRio;

/**
 * A numbered error of a component (codec, channel, archive, message builder).
 */
public class ProtocolException extends Exception {
  private final int code;

  public ProtocolException(int code, String message) {
    super(message);
    this.code = code;
  }

  public ProtocolException(String message) {
    this(0, message);
  }

  public ProtocolException(Throwable cause) {
    super(cause == null ? null : cause.getMessage(), cause);
    this.code = 0;
  }

  public int getCode() {
    return code;
  }
}
