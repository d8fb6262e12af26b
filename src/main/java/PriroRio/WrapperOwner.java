package PriroRio;

/**
 * The owner of an ObjectWrapper: the operation the wrapper works for.
 */
public interface WrapperOwner {
}
