package PriroRio;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The ODBC environment: its attributes and connections. With a logger factory it gets a native
 * logger of its own, which its connections and statements share.
 */
public class EnvHandle extends Handle {
    final List<ConnHandle> connections = new ArrayList<>();

    public EnvHandle(NativeManager nativeManager, OdbcCoreBridge.LoggerFactory loggerFactory, Logger logger) throws Exception {
        super(nativeManager, loggerFactory == null ? null : loggerFactory.createLogger("ODBC"), logger);
        attributes.put(10001, 1L); // SQL_ATTR_OUTPUT_NTS
    }

    @Override
    public int release() throws Exception {
        if (logWriter instanceof Closeable)
            ((Closeable) logWriter).close();
        return 0;
    }

    /** Commits (0) or rolls back (1) on every connection; the worst result is returned. */
    public int endTransaction(short completionType) throws Exception {
        int result = 0;
        for (ConnHandle connection : new ArrayList<>(connections))
            if (connection.connection != null)
                result = Math.min(result, connection.endTransaction(completionType));
        return result;
    }

    public int getEnvAttr(int attribute, ByteBuffer value, int bufferLength, ByteBuffer stringLength) {
        HandleValueWriter.writeLong(number(attribute, 0), value, 0);
        return 0;
    }

    public int setEnvAttr(int attribute, ByteBuffer value, int stringLength) {
        attributes.put(attribute, HandleValueWriter.readLong(value));
        return 0;
    }
}
