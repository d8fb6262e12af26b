package PriroRio;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An ODBC handle: its id, attributes and diagnostics, and the loggers it traces to. Result codes
 * are ODBC's: 0 success, 1 success with info, 100 no data, 99 need data, -1 error, -2 invalid handle.
 */
public abstract class Handle {
    private static final AtomicLong lastId = new AtomicLong();
    private final long handleId = lastId.incrementAndGet();
    protected final NativeManager nativeManager;
    protected final OdbcCoreBridge.LogWriter logWriter;
    protected final Logger logger;
    protected final Map<Integer, Object> attributes = new HashMap<>();
    protected final List<SQLException> diagnostics = new ArrayList<>();

    protected Handle(NativeManager nativeManager, OdbcCoreBridge.LogWriter logWriter, Logger logger) {
        this.nativeManager = nativeManager;
        this.logWriter = logWriter;
        this.logger = logger;
    }

    protected interface SqlCall {
        int run() throws Exception;
    }

    public long getHandleId() {
        return handleId;
    }

    public int release() throws Exception {
        return 0;
    }

    public void trace(int level, String function, String format, Object[] args) throws Exception {
        String message = function + " " + Strings.format(format, args);
        if (logWriter != null)
            logWriter.writeLog(level, message);
        if (logger != null)
            logger.log(level, LogLevel.CORE, message);
    }

    /** Records the diagnostic: -1 for an error, passed to the registered handlers; 1 for a warning. */
    public int reportError(SQLException diagnostic) {
        diagnostics.add(diagnostic);
        if (diagnostic instanceof SQLWarning)
            return 1;
        for (ErrorLogHandler handler : DriverRegistry.errorHandlers)
            handler.log(diagnostic);
        return -1;
    }

    /** Runs a call that starts a new ODBC function: older diagnostics go, a SQLException is recorded. */
    protected int call(SqlCall call) throws Exception {
        diagnostics.clear();
        try {
            return call.run();
        } catch (SQLException e) {
            return reportError(e);
        }
    }

    protected int notImplemented() {
        return reportError(DiagnosticMapper.NOT_IMPLEMENTED.create("Optional feature not implemented"));
    }

    protected long number(int attribute, long defaultValue) {
        Object value = attributes.get(attribute);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    /**
     * Writes the text NUL-terminated as SQLWCHAR into out, within max (bytes, or characters when
     * not inBytes), and its full length to length. 1 when it was cut.
     */
    protected static int write(String text, ByteBuffer out, long max, ByteBuffer length, boolean inBytes) {
        byte[] bytes = (text == null ? "" : text).getBytes(StandardCharsets.UTF_16LE);
        HandleValueWriter.writeLong(inBytes ? bytes.length : bytes.length / 2, length, 0);
        if (out == null)
            return 0;
        long room = Math.min(inBytes ? max : max * 2, out.capacity());
        int size = (int) Math.max(0, Math.min(bytes.length, (room - 2) & ~1L));
        if (room >= 2) {
            out.put(0, bytes, 0, size);
            out.put(size, (byte) 0).put(size + 1, (byte) 0);
        }
        return size < bytes.length ? 1 : 0;
    }

    /** write, with a cut recorded as 01004. */
    protected int text(String text, ByteBuffer out, long max, ByteBuffer length, boolean inBytes) {
        return write(text, out, max, length, inBytes) == 0 ? 0
                : reportError(DiagnosticMapper.TRUNCATED.create("String data, right truncated"));
    }

    public int getDiagRec(short recordNumber, ByteBuffer sqlState, ByteBuffer nativeError, ByteBuffer message,
                          short bufferLength, ByteBuffer textLength, int flags) {
        if (recordNumber < 1 || recordNumber > diagnostics.size())
            return 100;
        SQLException diagnostic = diagnostics.get(recordNumber - 1);
        write(state(diagnostic), sqlState, 6, null, false);
        HandleValueWriter.writeLong(diagnostic.getErrorCode(), nativeError, 0);
        return write(diagnostic.getMessage(), message, bufferLength, textLength, false);
    }

    /** Reads the header field 2 (number of records) or a record's 4 (SQLSTATE), 5 (native code) or 6 (message). */
    public int getDiagField(short recordNumber, short field, ByteBuffer value, short bufferLength,
                            ByteBuffer stringLength, int flags) {
        if (field == 2) {
            HandleValueWriter.writeLong(diagnostics.size(), value, 0);
            return 0;
        }
        if (recordNumber < 1 || recordNumber > diagnostics.size())
            return 100;
        SQLException diagnostic = diagnostics.get(recordNumber - 1);
        switch (field) {
            case 4: return write(state(diagnostic), value, bufferLength, stringLength, true);
            case 5: HandleValueWriter.writeLong(diagnostic.getErrorCode(), value, 0); return 0;
            case 6: return write(diagnostic.getMessage(), value, bufferLength, stringLength, true);
            default: return -1;
        }
    }

    /** Reads and removes the first diagnostic, as SQLError does. */
    public int getError(ByteBuffer sqlState, ByteBuffer nativeError, ByteBuffer message, short bufferLength,
                        ByteBuffer textLength, int maxLength) {
        int result = getDiagRec((short) 1, sqlState, nativeError, message, bufferLength, textLength, maxLength);
        if (result != 100)
            diagnostics.remove(0);
        return result;
    }

    private static String state(SQLException diagnostic) {
        return Strings.defaultIfEmpty(diagnostic.getSQLState(), "HY000");
    }
}
