package PriroRio;

/**
 * The extension element of a ResponseChunk.
 */
class ChunkExtension extends AbstractCodec {
}
