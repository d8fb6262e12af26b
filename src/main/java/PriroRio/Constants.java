package PriroRio;

/**
 * Constant values of the BER structures.
 */
class Constants {
  public static final byte[] EMPTY_BYTES = new byte[0];
  public static final byte[] DEFAULT_BYTES = EMPTY_BYTES;
}
