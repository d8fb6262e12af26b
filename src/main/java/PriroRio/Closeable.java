package PriroRio;

/**
 * Something that holds a native resource until it is closed; close() throws Exception.
 */
public interface Closeable extends AutoCloseable {
}
