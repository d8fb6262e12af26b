package PriroRio;

/**
 * Writes a message of a level and category; the format takes {0}, {1}, ... from args.
 */
public interface Logger {
    void log(int level, LogLevel category, String format, Object... args);
}
