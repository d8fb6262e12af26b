package PriroRio;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import sun.misc.Unsafe;

class OdbcBridgeTest {
    @TempDir
    static Path dir;
    static NativeManagerStandIn nativeManager;
    static OdbcCoreBridge bridge;
    static EnvHandle env;
    static Unsafe memory;

    @BeforeAll
    static void start() throws Exception {
        nativeManager = new NativeManagerStandIn(dir.resolve("native.log"));
        bridge = new OdbcCoreBridge(nativeManager, null, null);
        assertEquals(0, bridge.initialize("LogPath=" + dir.resolve("core.log") + ";Colour=blue"));
        env = (EnvHandle) bridge.allocEnvHandle();
        Field field = Unsafe.class.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        memory = (Unsafe) field.get(null);
    }

    static ByteBuffer buffer(int size) {
        return ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
    }

    static ByteBuffer wide(String text) {
        byte[] bytes = (text + "\0").getBytes(StandardCharsets.UTF_16LE);
        return buffer(bytes.length).put(0, bytes);
    }

    static String text(ByteBuffer buffer) {
        return HandleValueWriter.readText(buffer, -3);
    }

    static ConnHandle connect(String database) {
        ConnHandle conn = (ConnHandle) bridge.allocConnectionHandle(env);
        ByteBuffer out = buffer(200);
        assertEquals(0, bridge.callConnectionObject(conn, null, wide("JdbcUrl=jdbc:h2:mem:" + database + ";User=sa"),
                (short) -3, out, (short) 100, buffer(2), 0, 1));
        assertTrue(text(out).startsWith("JdbcUrl"));
        return conn;
    }

    static int exec(StmtHandle stmt, String sql) {
        return bridge.callStatementBufferInts(stmt, wide(sql), -3, 1);
    }

    /** getData of a column into native memory: the text or number read, and the indicator. */
    static Object[] getData(StmtHandle stmt, int column, short cType, long size) {
        long target = memory.allocateMemory(size + 8), indicator = target + size;
        int result = bridge.callStatementIntShortLongs(stmt, column, cType, target, size, indicator);
        byte[] bytes = new byte[(int) size];
        for (int i = 0; i < size; i++)
            bytes[i] = memory.getByte(target + i);
        Object value = cType == 4 ? (Object) memory.getInt(target) : text(ByteBuffer.wrap(bytes));
        Object[] read = {result, value, memory.getLong(indicator)};
        memory.freeMemory(target);
        return read;
    }

    static String diagnostic(Handle handle) {
        ByteBuffer state = buffer(12), message = buffer(400);
        assertEquals(0, bridge.callHandleBuffers((short) 3, handle, (short) 1, state, buffer(4), message, (short) 200, buffer(2), 1));
        return text(state) + " " + text(message);
    }

    @Test
    void initializeWritesTheLogAndRefusesABadValue() throws Exception {
        assertTrue(Files.readString(dir.resolve("core.log")).contains("Unknown setting 'Colour' ignored"));
        assertEquals(-1, bridge.initialize("LogLevel=high"));
        assertEquals(-1, bridge.initialize(42));
        assertEquals(dir.resolve("core.log").toString(), ConnectionState.current.logPath);
    }

    @Test
    void handlesAreAllocatedAndFreed() {
        EnvHandle env2 = (EnvHandle) bridge.allocEnvHandle();
        ConnHandle conn = (ConnHandle) bridge.allocConnectionHandle(env2);
        StmtHandle stmt = (StmtHandle) connect("free").allocStatement();
        assertNull(bridge.allocHandle((short) 2, conn, null));
        assertEquals(-2, bridge.allocConnectionHandle(null));
        assertEquals(-2, bridge.freeHandle((short) 3, conn));
        assertEquals(0, bridge.callStatementInt(stmt, 1));
        assertEquals(0, bridge.freeConnectionHandle(conn));
        assertEquals(0, bridge.freeEnvHandle(env2));
    }

    @Test
    void insertsWithParametersAndFetchesRowByRow() {
        ConnHandle conn = connect("rows");
        StmtHandle stmt = (StmtHandle) bridge.allocStatementHandle(conn);
        assertEquals(0, exec(stmt, "CREATE TABLE T(ID INT, NAME VARCHAR(20))"));
        assertEquals(0, bridge.callStatementBufferIntsAlt(stmt, wide("INSERT INTO T VALUES(?, ?)"), -3, 1));
        ByteBuffer id = buffer(4), name = buffer(40), length = buffer(8).putLong(0, -3);
        bridge.callStatementMixed(stmt, 1, (short) 1, (short) 4, (short) 4, 10, (short) 0, id, 4, null);
        bridge.callStatementMixed(stmt, 2, (short) 1, (short) -8, (short) -9, 20, (short) 0, name, 40, length);
        for (String row : new String[]{"1 one", "2 two"}) {
            id.putInt(0, row.charAt(0) - '0');
            name.put(0, (row.substring(2) + "\0").getBytes(StandardCharsets.UTF_16LE));
            assertEquals(0, bridge.statementAux(stmt));
        }
        assertEquals(0, exec(stmt, "SELECT ID, NAME FROM T ORDER BY ID"));
        ByteBuffer column = buffer(40), type = buffer(2);
        assertEquals(0, bridge.callStatementFiveBuffers(stmt, 2, column, (short) 20, buffer(2), type, buffer(8), buffer(2), buffer(2), 1));
        assertEquals("NAME", text(column));
        assertEquals(12, type.getShort(0));
        for (String row : new String[]{"1 one", "2 two"}) {
            assertEquals(0, bridge.statementAux2(stmt));
            assertArrayEquals(new Object[]{0, row.charAt(0) - '0', 4L}, getData(stmt, 1, (short) 4, 4));
            assertArrayEquals(new Object[]{0, row.substring(2), 6L}, getData(stmt, 2, (short) -8, 20));
        }
        assertEquals(100, bridge.statementAux2(stmt));
    }

    @Test
    void getDataGivesLongTextInPiecesWithTruncationInfo() {
        StmtHandle stmt = (StmtHandle) bridge.allocStatementHandle(connect("pieces"));
        assertEquals(0, exec(stmt, "SELECT 'abcdef'"));
        assertEquals(0, bridge.statementAux2(stmt));
        assertArrayEquals(new Object[]{1, "abc", 12L}, getData(stmt, 1, (short) -8, 8));
        assertTrue(diagnostic(stmt).startsWith("01004"));
        assertArrayEquals(new Object[]{0, "def", 6L}, getData(stmt, 1, (short) -8, 8));
        assertEquals(100, getData(stmt, 1, (short) -8, 8)[0]);
    }

    @Test
    void badSqlGivesAnErrorWithItsSqlState() {
        StmtHandle stmt = (StmtHandle) bridge.allocStatementHandle(connect("bad"));
        assertEquals(-1, exec(stmt, "SELEC 1"));
        assertTrue(diagnostic(stmt).matches("(?s)42001 .*Syntax error.*"), diagnostic(stmt));
        assertEquals(100, bridge.callHandleBuffers((short) 3, stmt, (short) 2, buffer(12), null, null, (short) 0, null, 1));
        assertEquals(-1, bridge.statementAux2(stmt));
        assertTrue(diagnostic(stmt).startsWith("24000"));
    }

    @Test
    void endTransactionRollsBackAndAnOpenConnectionIsNotFreed() {
        ConnHandle conn = connect("tx");
        StmtHandle stmt = (StmtHandle) bridge.allocStatementHandle(conn);
        assertEquals(0, exec(stmt, "CREATE TABLE T(ID INT)"));
        assertEquals(0, bridge.callConnectionLong(conn, 102, 0, 1));
        assertEquals(0, exec(stmt, "INSERT INTO T VALUES(1)"));
        assertEquals(0, bridge.callEnvOrConnection(env, null, 1));
        assertEquals(0, exec(stmt, "SELECT COUNT(*) FROM T"));
        assertEquals(0, bridge.statementAux2(stmt));
        assertEquals(0, getData(stmt, 1, (short) 4, 4)[1]);
        assertEquals(-1, bridge.freeConnectionHandle(conn));
        assertTrue(diagnostic(conn).startsWith("HY010"));
        assertEquals(0, bridge.connectionCall(conn));
        assertEquals(0, bridge.freeConnectionHandle(conn));
    }

    @Test
    void getInfoAnswersTheDbmsName() {
        ConnHandle conn = connect("info");
        ByteBuffer name = buffer(40), length = buffer(2);
        assertEquals(0, bridge.callConnectionShortBuffer(conn, 17, name, (short) 40, length, 1));
        assertEquals("H2", text(name));
        assertEquals(4, length.getShort(0));
        assertEquals(-1, bridge.callConnectionShortBuffer(conn, 9999, name, (short) 40, length, 1));
    }
}
