package PriroRio;

/**
 * Unchecked wrapper of a ProtocolException, for facades whose callers need no throws clause.
 */
public class MessageRuntimeException extends RuntimeException {
  public MessageRuntimeException(ProtocolException cause) {
    super(cause.getMessage(), cause);
  }

  public int getCode() {
    return ((ProtocolException) getCause()).getCode();
  }
}
