package PriroRio;

import java.nio.ByteBuffer;

/**
 * The native (JNI) layer of the host ODBC driver, handed in to OdbcCoreBridge. Every call but
 * NewDirectByteBuffer returns 0 on success; out values are written to the first element of the
 * array given.
 */
public interface NativeManager {
    /** A direct buffer holding the value, in native byte order. */
    ByteBuffer NewDirectByteBuffer(long value);

    int CreateStore(String name, long[] storeHandle);

    /** Writes the token of the key, or null when it has none, to token[0]. */
    int ReadToken(long storeHandle, String key, String[] token);

    int WriteToken(long storeHandle, String key, String token);

    int AcquireLock(long storeHandle, String name, int timeout);

    int ReleaseLock(long storeHandle, String name);

    int DestroyStore(long storeHandle);

    int CreateCustomLogger(String name, long[] loggerHandle);

    int WriteLog(long loggerHandle, int level, String message);

    int DestroyCustomLogger(long loggerHandle);
}
