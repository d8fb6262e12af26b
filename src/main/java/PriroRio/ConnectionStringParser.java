package PriroRio;

/**
 * Builds the settings of a log from the values read out of a configuration string.
 */
public class ConnectionStringParser {
    public record LogConfig(String path, int level, long maxSize, int maxFiles) {
    }

    /** The log settings given; with no path, the path of base, when there is one. */
    public static LogConfig buildLogConfig(LogConfig base, String path, int level, long maxSize, int maxFiles) {
        if (Strings.isNullOrEmpty(path) && base != null)
            path = base.path();
        return new LogConfig(path, level, maxSize, maxFiles);
    }
}
