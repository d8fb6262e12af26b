/*
 * An IOException that carries a numeric code beside its message, which getCode returns.
 */
package PriroRio;

import java.io.IOException;

/**
 * A numbered file error.
 */
public class FileException extends IOException {
  private final int code;

  public FileException(int code, String message) {
    super(message);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
