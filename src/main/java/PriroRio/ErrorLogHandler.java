package PriroRio;

import java.sql.SQLException;

/**
 * Appends each error a handle records, as a line "SQLSTATE: message", to the token "ErrorLog" of
 * the store "ErrorLog", under the lock of that name.
 */
public class ErrorLogHandler {
    private final StoreFactory storeFactory;

    public ErrorLogHandler(StoreFactory storeFactory) {
        this.storeFactory = storeFactory;
    }

    public void log(SQLException error) {
        try {
            Store store = storeFactory.getStore("ErrorLog");
            try {
                store.acquireLock("ErrorLog", 5000);
                try {
                    String log = store.readToken("ErrorLog");
                    store.writeToken("ErrorLog", (log == null ? "" : log) + error.getSQLState() + ": " + error.getMessage() + "\n");
                } finally {
                    store.releaseLock("ErrorLog");
                }
            } finally {
                if (store instanceof Closeable)
                    ((Closeable) store).close();
            }
        } catch (Exception e) {
            // An error that cannot be logged is dropped: the error itself is still on the handle.
        }
    }
}
