package PriroRio;

/**
 * A marker the script host looks for on its operations; it has no members.
 */
public interface Closeable2 {
}
