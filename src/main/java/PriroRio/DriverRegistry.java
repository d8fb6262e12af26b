package PriroRio;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the registered error handlers; every error a handle records is passed to each of them.
 */
public class DriverRegistry {
    static final List<ErrorLogHandler> errorHandlers = new CopyOnWriteArrayList<>();

    public static void register(ErrorLogHandler handler) {
        errorHandlers.add(handler);
    }
}
