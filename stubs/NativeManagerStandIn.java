/*
 * Stand-in for the native (JNI) layer of the host ODBC driver: the C library that loads
 * OdbcCoreBridge and hands it a NativeManager. It keeps in memory what that layer keeps: direct
 * buffers holding a long, named token stores with named locks, and custom loggers, which write
 * their lines to a file. Run by itself it plays the host: it runs one SQL statement through the
 * bridge against a JDBC URL and prints the rows, one line each, columns separated by tabs; the
 * bridge's traces go to the log file (native.log by default).
 *
 *   java -cp target/classes:<jdbc driver jar> stubs/NativeManagerStandIn.java <jdbc url> <sql> [log file]
 */
package PriroRio;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NativeManagerStandIn implements NativeManager {
    private final Path logFile;
    private long lastHandle;
    private final Map<Long, String> stores = new HashMap<>(), loggers = new HashMap<>();
    private final Map<String, Map<String, String>> tokens = new HashMap<>();
    private final Map<String, Set<String>> locks = new HashMap<>();

    public NativeManagerStandIn(Path logFile) {
        this.logFile = logFile;
    }

    public ByteBuffer NewDirectByteBuffer(long value) {
        return ByteBuffer.allocateDirect(8).order(ByteOrder.nativeOrder()).putLong(0, value);
    }

    /** Stores of one name share their tokens and locks. */
    public synchronized int CreateStore(String name, long[] storeHandle) {
        storeHandle[0] = ++lastHandle;
        stores.put(storeHandle[0], name);
        tokens.computeIfAbsent(name, n -> new HashMap<>());
        locks.computeIfAbsent(name, n -> new HashSet<>());
        return 0;
    }

    public synchronized int ReadToken(long storeHandle, String key, String[] token) {
        String store = stores.get(storeHandle);
        if (store == null)
            return 1;
        token[0] = tokens.get(store).get(key);
        return 0;
    }

    public synchronized int WriteToken(long storeHandle, String key, String token) {
        String store = stores.get(storeHandle);
        if (store == null)
            return 1;
        tokens.get(store).put(key, token);
        return 0;
    }

    /** A lock held, by anyone, is waited for up to timeout milliseconds; then the call fails with 2. */
    public synchronized int AcquireLock(long storeHandle, String name, int timeout) {
        String store = stores.get(storeHandle);
        if (store == null)
            return 1;
        long end = System.currentTimeMillis() + timeout;
        while (locks.get(store).contains(name)) {
            long left = end - System.currentTimeMillis();
            if (left <= 0)
                return 2;
            try {
                wait(left);
            } catch (InterruptedException e) {
                return 3;
            }
        }
        locks.get(store).add(name);
        return 0;
    }

    public synchronized int ReleaseLock(long storeHandle, String name) {
        String store = stores.get(storeHandle);
        if (store == null || !locks.get(store).remove(name))
            return 1;
        notifyAll();
        return 0;
    }

    public synchronized int DestroyStore(long storeHandle) {
        return stores.remove(storeHandle) == null ? 1 : 0;
    }

    public synchronized int CreateCustomLogger(String name, long[] loggerHandle) {
        loggerHandle[0] = ++lastHandle;
        loggers.put(loggerHandle[0], name);
        return 0;
    }

    /** Appends "name level message" to the log file. */
    public synchronized int WriteLog(long loggerHandle, int level, String message) {
        String logger = loggers.get(loggerHandle);
        if (logger == null)
            return 1;
        try {
            Files.writeString(logFile, logger + " " + level + " " + message + System.lineSeparator(),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            return 0;
        } catch (IOException e) {
            return 2;
        }
    }

    public synchronized int DestroyCustomLogger(long loggerHandle) {
        return loggers.remove(loggerHandle) == null ? 1 : 0;
    }

    public static void main(String[] args) throws Exception {
        NativeManagerStandIn nativeManager = new NativeManagerStandIn(Path.of(args.length > 2 ? args[2] : "native.log"));
        OdbcCoreBridge bridge = new OdbcCoreBridge(nativeManager, new NativeStoreFactory(nativeManager),
                new NativeLoggerFactory(nativeManager));
        bridge.initialize("LoggingEnabled=true");
        EnvHandle env = (EnvHandle) bridge.allocEnvHandle();
        ConnHandle conn = (ConnHandle) bridge.allocConnectionHandle(env);
        check(conn, bridge.callConnectionObject(conn, null, wide("JdbcUrl=" + args[0]), (short) HandleValueWriter.NTS, null, (short) 0, null, 0, 1));
        StmtHandle stmt = (StmtHandle) bridge.allocStatementHandle(conn);
        check(stmt, bridge.callStatementBufferInts(stmt, wide(args[1]), HandleValueWriter.NTS, 1));
        ByteBuffer count = ByteBuffer.allocateDirect(2).order(ByteOrder.nativeOrder());
        bridge.callStatementBufferOnly(stmt, count);
        ByteBuffer[] data = new ByteBuffer[count.getShort(0) + 1], lengths = new ByteBuffer[data.length];
        for (int i = 1; i < data.length; i++) {
            data[i] = ByteBuffer.allocateDirect(1024);
            lengths[i] = ByteBuffer.allocateDirect(8).order(ByteOrder.nativeOrder());
            bridge.bindStatementParam(stmt, i, (short) -8, data[i], 1024, lengths[i]);
        }
        while (check(stmt, bridge.statementAux2(stmt)) != 100) {
            StringBuilder line = new StringBuilder();
            for (int i = 1; i < data.length; i++) {
                long length = lengths[i].getLong(0);
                line.append(i > 1 ? "\t" : "").append(length < 0 ? "NULL"
                        : HandleValueWriter.readText(data[i], Math.min(length, 1022) / 2));
            }
            System.out.println(line);
        }
        bridge.callStatementInt(stmt, 1);
        bridge.connectionCall(conn);
        bridge.freeConnectionHandle(conn);
        bridge.freeEnvHandle(env);
    }

    private static ByteBuffer wide(String text) {
        byte[] bytes = (text + "\0").getBytes(StandardCharsets.UTF_16LE);
        return ByteBuffer.allocateDirect(bytes.length).put(0, bytes);
    }

    /** Stops with the first diagnostic of the handle when the result is an error. */
    private static int check(Handle handle, int result) {
        if (result < 0) {
            ByteBuffer state = ByteBuffer.allocateDirect(12), message = ByteBuffer.allocateDirect(1024);
            handle.getDiagRec((short) 1, state, null, message, (short) 512, null, 1);
            System.err.println(HandleValueWriter.readText(state, HandleValueWriter.NTS) + ": " + HandleValueWriter.readText(message, HandleValueWriter.NTS));
            System.exit(1);
        }
        return result;
    }
}
