package PriroRio;

/**
 * A named store of tokens (key and value) with named locks.
 */
public interface Store {
    String readToken(String key) throws Exception;

    void writeToken(String key, String token) throws Exception;

    /** Waits up to timeout milliseconds for the lock. */
    void acquireLock(String name, int timeout) throws Exception;

    void releaseLock(String name) throws Exception;
}
