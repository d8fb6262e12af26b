package PriroRio;

/**
 * A decoder made with its session's settings: it finds the charset of document bytes.
 */
public abstract class AbstractDecoder {
  protected final DecoderConfig config;

  protected AbstractDecoder(DecoderConfig config) {
    this.config = config;
  }

  /** The charset of the bytes, or defaultEnc; charsetFound[0] and bpcFactorOut[0] as for a byte-order mark. */
  protected abstract String decode(byte[] docBytes, String defaultEnc, boolean[] charsetFound, int[] bpcFactorOut);
}
