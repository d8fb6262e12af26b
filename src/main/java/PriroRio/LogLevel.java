package PriroRio;

/**
 * The category a log message belongs to.
 */
public enum LogLevel {
    CORE
}
