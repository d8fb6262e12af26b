package PriroRio;

/**
 * The driver-wide settings that OdbcCoreBridge.initialize reads from its configuration string.
 * The state in use is {@link #current}.
 */
public class ConnectionState {
    public static volatile ConnectionState current;

    /** The configuration string this state was read from. */
    public Object source;
    public String logPath;
    /** Messages up to this level are written; the bridge logs its own at 5 and traces at 9999. */
    public int logLevel = 5;
    /** The size at which the log file is rolled over; 0 for no limit. */
    public long logMaxSize;
    /** How many rolled-over log files are kept. */
    public int logMaxFiles = 1;
    public final StringBuilder warnings = new StringBuilder();
    public String nativeLibraryPath;
    public boolean useErrorHandler;
    public boolean loggingEnabled;

    /**
     * Applies one setting. An unknown key adds a warning and is accepted; a value that cannot be
     * read refuses the setting (false).
     */
    public boolean applySetting(String key, String value) {
        try {
            switch (key.toLowerCase()) {
                case "logpath": logPath = value; break;
                case "loglevel": logLevel = Integer.parseInt(value.trim()); break;
                case "logmaxsize": logMaxSize = Long.parseLong(value.trim()); break;
                case "logmaxfiles": logMaxFiles = Integer.parseInt(value.trim()); break;
                case "nativelibrarypath": nativeLibraryPath = value; break;
                case "useerrorhandler": useErrorHandler = flag(value); break;
                case "loggingenabled": loggingEnabled = flag(value); break;
                default: warnings.append("Unknown setting '").append(key).append("' ignored. ");
            }
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static boolean flag(String value) {
        if (value.equalsIgnoreCase("true") || value.equals("1"))
            return true;
        if (value.equalsIgnoreCase("false") || value.equals("0"))
            return false;
        throw new IllegalArgumentException(value);
    }
}
