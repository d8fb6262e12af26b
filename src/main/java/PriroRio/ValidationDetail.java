package PriroRio;

/**
 * What a validation check found.
 */
public class ValidationDetail {
  private final String message;

  public ValidationDetail(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }
}
