package PriroRio;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes the values of ODBC buffers: numbers in native byte order, in the width the
 * buffer has (2, 4 or 8 bytes), and text as SQLWCHAR (UTF-16LE). A length of -3 (SQL_NTS) means
 * the text ends at its terminating zero. Buffers given as a native address are written by copy.
 */
public class HandleValueWriter {
    public static final int NTS = -3;
    private static final Object UNSAFE;
    private static final Method COPY_MEMORY;
    private static final long BYTE_ARRAY_BASE;

    static {
        try {
            Class<?> type = Class.forName("sun.misc.Unsafe");
            Field field = type.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            UNSAFE = field.get(null);
            COPY_MEMORY = type.getMethod("copyMemory", Object.class, long.class, Object.class, long.class, long.class);
            BYTE_ARRAY_BASE = ((Number) type.getMethod("arrayBaseOffset", Class.class).invoke(UNSAFE, byte[].class)).longValue();
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Writes the value at the byte index in the width left in the buffer; a null buffer is skipped. */
    public static void writeLong(long value, ByteBuffer buffer, int index) {
        if (buffer == null)
            return;
        ByteBuffer b = buffer.duplicate().order(ByteOrder.nativeOrder());
        int room = b.capacity() - index;
        if (room >= 8)
            b.putLong(index, value);
        else if (room >= 4)
            b.putInt(index, (int) value);
        else if (room >= 2)
            b.putShort(index, (short) value);
        else if (room == 1)
            b.put(index, (byte) value);
    }

    public static long readLong(ByteBuffer buffer) {
        if (buffer == null)
            return 0;
        ByteBuffer b = buffer.duplicate().order(ByteOrder.nativeOrder());
        int size = b.capacity();
        return size >= 8 ? b.getLong(0) : size >= 4 ? b.getInt(0) : size >= 2 ? b.getShort(0) : size == 1 ? b.get(0) : 0;
    }

    /** The first length bytes of the buffer, or up to a zero unit of the given width for SQL_NTS. */
    public static byte[] readBytes(ByteBuffer buffer, long length, int unit) {
        if (buffer == null)
            return null;
        int size = (int) Math.min(buffer.capacity(), length);
        if (length == NTS)
            for (size = 0; size + unit <= buffer.capacity(); size += unit)
                if (buffer.get(size) == 0 && (unit == 1 || buffer.get(size + 1) == 0))
                    break;
        byte[] bytes = new byte[Math.max(0, size)];
        buffer.get(0, bytes);
        return bytes;
    }

    /** The text of a SQLWCHAR buffer, length in characters. */
    public static String readText(ByteBuffer buffer, long length) {
        byte[] bytes = readBytes(buffer, length == NTS ? NTS : length * 2, 2);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_16LE);
    }

    /** Copies the bytes to the native address. */
    public static void writeAddress(long address, byte[] bytes) throws ReflectiveOperationException {
        if (address != 0)
            COPY_MEMORY.invoke(UNSAFE, bytes, BYTE_ARRAY_BASE, null, address, (long) bytes.length);
    }

    /** Copies the value, as a 64-bit SQLLEN, to the native address. */
    public static void writeAddress(long address, long value) throws ReflectiveOperationException {
        writeAddress(address, ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(0, value).array());
    }
}
