package PriroRio;

/**
 * Opens the token store of a name.
 */
public interface StoreFactory {
    Store getStore(String name) throws Exception;
}
