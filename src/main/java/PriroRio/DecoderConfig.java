package PriroRio;

/**
 * The settings of a session that its decoders and clients are made with.
 */
public class DecoderConfig {
}
