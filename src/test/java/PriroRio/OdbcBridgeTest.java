/*
 * Runs OdbcCoreBridge against in-memory H2 databases, passing arguments the way a native caller
 * would: wide strings as direct buffers of NUL-ended UTF-16LE text with length NTS, and outputs in
 * native-order direct buffers or in raw memory from Unsafe. start runs once; it builds the bridge
 * over the native manager with its store and logger factories, initializes it with a settings
 * string that names the log file, and allocates the shared environment handle that connect uses.
 * Tests then allocate connection and statement handles, run SQL through exec, and read rows,
 * values and diagnostics through the helpers. Most tests use their own database name, so tables do
 * not meet.
 */
package PriroRio;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import javax.tools.ToolProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import sun.misc.Unsafe;

class OdbcBridgeTest {
    @TempDir
    static Path dir;
    /**
     * Static fields are set once in start and shared by every test in this class.
     */
    static NativeManagerStandIn nativeManager;
    static OdbcCoreBridge bridge;
    static EnvHandle env;
    static Unsafe memory;
    /**
     * NTS marks a length as NUL-terminated, WCHAR and INT select wide text or a 4-byte integer as
     * the C type, and NONE passes a zero length or an unused argument.
     */
    static final short NTS = -3, WCHAR = -8, INT = 4, NONE = 0;

    @BeforeAll
    static void start() throws Exception {
        nativeManager = new NativeManagerStandIn(dir.resolve("native.log"));
        bridge = new OdbcCoreBridge(nativeManager, new NativeStoreFactory(nativeManager), new NativeLoggerFactory(nativeManager));
        // Returns 0 even though Colour is unknown; the unknown key is only logged.
        assertEquals(0, bridge.initialize("LogPath=" + dir.resolve("core.log") + ";Colour=blue;UseErrorHandler=1;LoggingEnabled=true"));
        env = (EnvHandle) bridge.allocEnvHandle();
        // Gets the Unsafe singleton by reflection, because some bridge calls take raw addresses as
        // longs instead of buffers.
        Field field = Unsafe.class.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        memory = (Unsafe) field.get(null);
    }

    static ByteBuffer buffer(int size) {
        // Direct and native-ordered, so values the bridge writes are read back with getShort,
        // getInt and getLong in the same byte order.
        return ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
    }

    static ByteBuffer wide(String text) {
        // Two bytes per character plus two for the NUL, e.g. "C" takes 4 bytes.
        byte[] bytes = (text + "\0").getBytes(StandardCharsets.UTF_16LE);
        return buffer(bytes.length).put(0, bytes);
    }

    static String text(ByteBuffer buffer) {
        return HandleValueWriter.readText(buffer, NTS);
    }

    static ConnHandle connect(String database) {
        ConnHandle conn = (ConnHandle) bridge.allocConnectionHandle(env);
        // The 200-byte output buffer holds the 100 UTF-16 characters given as its size.
        assertEquals(0, bridge.callConnectionObject(conn, null, wide("JdbcUrl=jdbc:h2:mem:" + database + ";User=sa"),
                NTS, buffer(200), (short) 100, buffer(2), 0, 1));
        return conn;
    }

    static StmtHandle statement(String database) {
        return (StmtHandle) bridge.allocStatementHandle(connect(database));
    }

    static int exec(StmtHandle stmt, String sql) {
        // Returns the bridge result code: 0 on success, -1 on failure, as badSql shows.
        return bridge.callStatementBufferInts(stmt, wide(sql), NTS, 1);
    }

    /** getData into native memory: result, value, indicator. */
    static Object[] getData(StmtHandle stmt, int column, short cType, long size) {
        // A single block holds the value area followed by 8 bytes for the indicator, so the
        // indicator address is target + size and one freeMemory releases both.
        long target = memory.allocateMemory(size + 8), indicator = target + size;
        int result = bridge.callStatementIntShortLongs(stmt, column, cType, target, size, indicator);
        byte[] bytes = new byte[(int) size];
        for (int i = 0; i < size; i++)
            bytes[i] = memory.getByte(target + i);
        // INT reads the first 4 bytes as an int; any other type copies the bytes out and reads
        // them as text up to the NUL.
        Object value = cType == INT ? (Object) memory.getInt(target) : text(ByteBuffer.wrap(bytes));
        // The indicator comes back as a Long, which is why the assertions compare it with 4L or
        // 6L.
        Object[] read = {result, value, memory.getLong(indicator)};
        memory.freeMemory(target);
        return read;
    }

    /** Every row left, its columns read as text. */
    static List<String> rows(StmtHandle stmt, int... columns) {
        List<String> rows = new ArrayList<>();
        // Fetches until statementAux2 returns something other than 0; it returns 100 once the rows
        // run out.
        while (bridge.statementAux2(stmt) == 0) {
            StringBuilder row = new StringBuilder();
            for (int column : columns)
                row.append(row.length() > 0 ? " " : "").append(getData(stmt, column, WCHAR, 200)[1]);
            rows.add(row.toString());
        }
        return rows;
    }

    static String diagnostic(Handle handle) {
        ByteBuffer state = buffer(12), message = buffer(400);
        // Reads diagnostic record 1: the 12-byte state buffer fits five UTF-16 characters and a
        // NUL, and the message buffer fits 200 characters.
        assertEquals(0, bridge.callHandleBuffers((short) 3, handle, (short) 1, state, buffer(4), message, (short) 200, buffer(2), 1));
        return text(state) + " " + text(message);
    }

    @Test
    void initializeWritesTheLogAndRefusesABadValue() throws Exception {
        // The unknown key is logged as ignored, and the native log records the environment
        // allocation made in start.
        assertTrue(Files.readString(dir.resolve("core.log")).contains("Unknown setting 'Colour' ignored"));
        assertTrue(Files.readString(dir.resolve("native.log")).contains("ODBC 9999 SQLAllocHandle handleType: SQL_HANDLE_ENV"));
        // A bad LogLevel returns -1, and the log path read next is still the one from start, so
        // the failed call did not replace the current settings.
        assertEquals(-1, bridge.initialize("LogLevel=high"));
        assertEquals(dir.resolve("core.log").toString(), ConnectionState.current.logPath);
    }

    @Test
    void handlesAreAllocatedAndFreed() {
        EnvHandle env2 = (EnvHandle) bridge.allocEnvHandle();
        ConnHandle conn = (ConnHandle) bridge.allocConnectionHandle(env2);
        // The statement comes from the connection's own allocStatement, not from the bridge.
        StmtHandle stmt = (StmtHandle) connect("free").allocStatement();
        // Type 2 with a connection as input gives null, not a handle.
        assertNull(bridge.allocHandle((short) 2, conn, null));
        // Freeing a connection under type 3 is refused with -2.
        assertEquals(-2, bridge.freeHandle((short) 3, conn));
        assertEquals(0, bridge.callStatementInt(stmt, 1));
        // The connection is freed before its environment.
        assertEquals(0, bridge.freeConnectionHandle(conn));
        assertEquals(0, bridge.freeEnvHandle(env2));
    }

    @Test
    void insertsWithParametersAndFetchesRowByRow() {
        ConnHandle conn = connect("rows");
        StmtHandle stmt = (StmtHandle) bridge.allocStatementHandle(conn);
        assertEquals(0, exec(stmt, "CREATE TABLE T(ID INT, NAME VARCHAR(20))"));
        // The INSERT is only given here; statementAux runs it later, once for each row put in the
        // bound buffers.
        assertEquals(0, bridge.callStatementBufferIntsAlt(stmt, wide("INSERT INTO T VALUES(?, ?)"), NTS, 1));
        // The length buffer holds NTS, so the name is read up to its NUL; the id is bound with no
        // length buffer.
        ByteBuffer id = buffer(4), name = buffer(40), length = buffer(8).putLong(0, NTS);
        bridge.callStatementMixed(stmt, 1, (short) 1, (short) 4, (short) 4, 10, NONE, id, 4, null);
        bridge.callStatementMixed(stmt, 2, (short) 1, WCHAR, (short) -9, 20, NONE, name, 40, length);
        ByteBuffer processed = buffer(8), size = buffer(8);
        // Returns 1, and the diagnostic 01S02 shows the requested value was changed rather than
        // applied; the processed buffer then receives the row count of each run.
        assertEquals(1, bridge.callStatementLongWithDirectBuffer(stmt, 3, processed));
        assertTrue(diagnostic(stmt).startsWith("01S02 Option value changed"));
        // Reading attribute 22 back gives 1.
        assertEquals(0, bridge.callStatementBuffer(stmt, 22, size));
        assertEquals(1, size.getLong(0));
        for (String row : new String[]{"1 one", "2 two"}) {
            // The bound buffers are rewritten in place and read again on each run, so no new bind
            // is needed.
            id.putInt(0, row.charAt(0) - '0');
            // The new name is written over the old one without clearing, and its NUL marks where
            // the text ends.
            name.put(0, (row.substring(2) + "\0").getBytes(StandardCharsets.UTF_16LE));
            assertEquals(0, bridge.statementAux(stmt));
            assertEquals(1, processed.getLong(0));
        }
        assertEquals(0, exec(stmt, "SELECT ID, NAME FROM T ORDER BY ID"));
        ByteBuffer column = buffer(40), type = buffer(2);
        assertEquals(0, bridge.callStatementFiveBuffers(stmt, 2, column, (short) 20, buffer(2), type, buffer(8), buffer(2), buffer(2), 1));
        assertEquals("NAME", text(column));
        // Column 2 is described as NAME with type code 12.
        assertEquals(12, type.getShort(0));
        for (String row : new String[]{"1 one", "2 two"}) {
            assertEquals(0, bridge.statementAux2(stmt));
            // The indicator is 4 for the int and 6 for "one" or "two", i.e. three UTF-16
            // characters in bytes.
            assertArrayEquals(new Object[]{0, row.charAt(0) - '0', 4L}, getData(stmt, 1, INT, 4));
            assertArrayEquals(new Object[]{0, row.substring(2), 6L}, getData(stmt, 2, WCHAR, 20));
        }
        assertEquals(100, bridge.statementAux2(stmt));
    }

    @Test
    void getDataGivesLongTextInPiecesWithTruncationInfo() {
        StmtHandle stmt = statement("pieces");
        assertEquals(0, exec(stmt, "SELECT 'abcdef'"));
        assertEquals(0, bridge.statementAux2(stmt));
        // The 8-byte buffer fits "abc" and a NUL, so the call returns 1 with 01004, and the
        // indicator 12 is the full 6 characters in bytes.
        assertArrayEquals(new Object[]{1, "abc", 12L}, getData(stmt, 1, WCHAR, 8));
        assertTrue(diagnostic(stmt).startsWith("01004"));
        // The next call goes on from "d" with the remaining 6 bytes, and a third finds nothing
        // left and returns 100.
        assertArrayEquals(new Object[]{0, "def", 6L}, getData(stmt, 1, WCHAR, 8));
        assertEquals(100, getData(stmt, 1, WCHAR, 8)[0]);
    }

    @Test
    void badSqlGivesAnErrorWithItsSqlState() {
        StmtHandle stmt = statement("bad");
        assertEquals(-1, exec(stmt, "SELEC 1"));
        assertTrue(diagnostic(stmt).matches("(?s)42001 .*Syntax error.*"));
        // There is no second diagnostic record, so reading record 2 returns 100.
        assertEquals(100, bridge.callHandleBuffers((short) 3, stmt, (short) 2, buffer(12), null, null, NONE, null, 1));
        // Fetching after the failed statement returns -1 with state 24000, since there is no
        // result to fetch.
        assertEquals(-1, bridge.statementAux2(stmt));
        assertTrue(diagnostic(stmt).startsWith("24000"));
    }

    @Test
    void endTransactionRollsBackAndAnOpenConnectionIsNotFreed() {
        ConnHandle conn = connect("tx");
        StmtHandle stmt = (StmtHandle) bridge.allocStatementHandle(conn);
        assertEquals(0, exec(stmt, "CREATE TABLE T(ID INT)"));
        // With attribute 102 set to 0, the insert stays open until the call on the environment
        // below; the count of 0 afterwards shows it was rolled back.
        assertEquals(0, bridge.callConnectionLong(conn, 102, 0, 1));
        assertEquals(0, exec(stmt, "INSERT INTO T VALUES(1)"));
        assertEquals(0, bridge.callEnvOrConnection(env, null, 1));
        assertEquals(0, exec(stmt, "SELECT COUNT(*) FROM T"));
        assertEquals(0, bridge.statementAux2(stmt));
        assertEquals(0, getData(stmt, 1, INT, 4)[1]);
        // Freeing a connection that is still connected fails with HY010; only after connectionCall
        // does the free succeed.
        assertEquals(-1, bridge.freeConnectionHandle(conn));
        assertTrue(diagnostic(conn).startsWith("HY010"));
        assertEquals(0, bridge.connectionCall(conn));
        assertEquals(0, bridge.freeConnectionHandle(conn));
    }

    @Test
    void getInfoAnswersTheDbmsName() {
        ConnHandle conn = connect("info");
        ByteBuffer name = buffer(40);
        // Info type 17 answers "H2", while the unknown type 9999 returns -1.
        assertEquals(0, bridge.callConnectionShortBuffer(conn, 17, name, (short) 40, null, 1));
        assertEquals("H2", text(name));
        assertEquals(-1, bridge.callConnectionShortBuffer(conn, 9999, name, (short) 40, null, 1));
    }

    @Test
    void catalogFunctionsListTablesColumnsAndKeys() {
        StmtHandle stmt = statement("catalog");
        assertEquals(0, exec(stmt, "CREATE TABLE P(ID INT PRIMARY KEY)"));
        assertEquals(0, exec(stmt, "CREATE TABLE C(ID INT PRIMARY KEY, P_ID INT REFERENCES P(ID))"));
        // Each catalog call leaves a result set; rows then reads the table name from column 3,
        // column names from column 4, and for the keys columns 3, 4, 7 and 8.
        assertEquals(0, bridge.callStatementFourBuffersAlt(stmt, null, NONE, null, NONE, wide("C"), NTS, null, NONE, 1));
        assertEquals(List.of("C"), rows(stmt, 3));
        assertEquals(0, bridge.callStatementFourBuffersC(stmt, null, NONE, null, NONE, wide("C"), NTS, null, NONE, 1));
        assertEquals(List.of("ID", "P_ID"), rows(stmt, 4));
        assertEquals(0, bridge.callStatementShortBuffersInt(stmt, null, NONE, null, NONE, wide("P"), NTS, 1));
        assertEquals(List.of("P ID"), rows(stmt, 3, 4));
        assertEquals(0, bridge.callStatementSixBuffers(stmt, null, NONE, null, NONE, wide("P"), NTS,
                null, NONE, null, NONE, null, NONE, 1));
        assertEquals(List.of("P ID C P_ID"), rows(stmt, 3, 4, 7, 8));
    }

    @Test
    void aCopiedDescriptorReadsBackTheSameRecord() {
        ConnHandle conn = connect("desc");
        // Type 4 gives a descriptor handle, with or without an output buffer.
        DescHandle source = (DescHandle) bridge.allocHandle((short) 4, conn, null);
        DescHandle target = (DescHandle) bridge.allocHandle((short) 4, conn, buffer(8));
        // Record 1 is set with type 3, length 16, precision 10 and scale 2 before copying, and the
        // read-back must give the same four numbers.
        assertEquals(0, bridge.callDescriptorLongs(source, (short) 1, (short) 3, NONE, 16, (short) 10, (short) 2,
                buffer(16), buffer(8), buffer(8)));
        assertEquals(0, bridge.copyDescriptor(source, target));
        ByteBuffer type = buffer(2), length = buffer(8), precision = buffer(2), scale = buffer(2);
        assertEquals(0, bridge.callDescriptorMany(target, (short) 1, buffer(20), (short) 10, buffer(2), type, buffer(2),
                length, precision, scale, buffer(2), 1));
        assertArrayEquals(new long[]{3, 16, 10, 2},
                new long[]{type.getShort(0), length.getLong(0), precision.getShort(0), scale.getShort(0)});
        // The copy has only one record, so reading record 2 returns 100.
        assertEquals(100, bridge.callDescriptorMany(target, (short) 2, null, NONE, null, null, null, null, null, null, null, 1));
        assertEquals(0, bridge.callDescriptorIntsShort(target, (short) 1, (short) DescHandle.NAME, wide("name"), NTS, 1));
        ByteBuffer name = buffer(20), digits = buffer(2);
        assertEquals(0, bridge.callDescriptorBuffers(target, (short) 1, (short) DescHandle.NAME, name, 20, buffer(4), 1));
        assertEquals("name", text(name));
        // Precision is read as a 2-byte short, so the buffer length passed is 2.
        assertEquals(0, bridge.callDescriptorBuffers(target, (short) 1, (short) DescHandle.PRECISION, digits, 2, null, 1));
        assertEquals(10, digits.getShort(0));
    }

    @Test
    void fetchScrollGoesToTheLastAndTheFirstRow() {
        StmtHandle stmt = statement("scroll");
        // Both requested values are changed rather than applied, each call returning 1, and
        // attribute 27 then reads back 1.
        assertEquals(1, bridge.callStatementLongIntZero(stmt, 1, -3, 2));
        assertTrue(diagnostic(stmt).startsWith("01S02"));
        assertEquals(1, bridge.callStatementLong(stmt, 27, 2));
        ByteBuffer size = buffer(8);
        assertEquals(0, bridge.callStatementBuffer(stmt, 27, size));
        assertEquals(1, size.getLong(0));
        assertEquals(0, exec(stmt, "SELECT X FROM SYSTEM_RANGE(1, 3)"));
        // Orientation 3 moves to the last row (3) and 2 to the first (1); orientation 4 from there
        // returns 100.
        assertEquals(0, bridge.callStatementShortLong(stmt, (short) 3, 0));
        assertEquals(3, getData(stmt, 1, INT, 4)[1]);
        assertEquals(0, bridge.callStatementShortLong(stmt, (short) 2, 0));
        assertEquals(1, getData(stmt, 1, INT, 4)[1]);
        assertEquals(100, bridge.callStatementShortLong(stmt, (short) 4, 0));
    }

    @Test
    void dataAtExecutionIsPutInPieces() {
        StmtHandle stmt = statement("pieces");
        assertEquals(0, exec(stmt, "CREATE TABLE D(TXT VARCHAR(100))"));
        assertEquals(0, bridge.callStatementBufferIntsAlt(stmt, wide("INSERT INTO D VALUES(?)"), NTS, 1));
        // The length indicator -2 marks the parameter as data given at execution, so the bound
        // buffer of size 0 holds no value.
        bridge.callStatementMixed(stmt, 1, (short) 1, WCHAR, (short) -9, 100, NONE, buffer(8), 0, buffer(8).putLong(0, -2));
        ByteBuffer parameter = buffer(8);
        // Running returns 99 to ask for data, and callStatementBufferAlt returns 99 again and
        // writes 1 into the parameter buffer.
        assertEquals(99, bridge.statementAux(stmt));
        assertEquals(99, bridge.callStatementBufferAlt(stmt, parameter));
        assertEquals(1, parameter.getLong(0));
        // Each call appends its piece; the final callStatementBufferAlt then returns 0 and
        // finishes the insert.
        assertEquals(0, bridge.callStatementBufferLong(stmt, wide("a long text, "), NTS));
        assertEquals(0, bridge.callStatementBufferLong(stmt, wide("in two pieces"), NTS));
        assertEquals(0, bridge.callStatementBufferAlt(stmt, parameter));
        assertEquals(0, exec(stmt, "SELECT TXT FROM D"));
        assertEquals(List.of("a long text, in two pieces"), rows(stmt, 1));
    }

    @Test
    void tokenStoresKeepTokensLocksAndTheErrorLog() throws Exception {
        StoreFactory factory = new NativeStoreFactory(nativeManager);
        // Two stores of the same name share tokens and locks, as the read through the other store
        // shows.
        Store store = factory.getStore("tokens"), other = factory.getStore("tokens");
        store.writeToken("key", "value");
        assertEquals("value", other.readToken("key"));
        store.acquireLock("lock", 0);
        // The second store cannot take the lock held by the first within 200, and succeeds at once
        // after the release.
        assertThrows(Exception.class, () -> other.acquireLock("lock", 200));
        store.releaseLock("lock");
        other.acquireLock("lock", 0);
        ((Closeable) store).close();
        assertThrows(Exception.class, () -> store.readToken("key"));
        // The failing statement's error text ends up in the ErrorLog token of the ErrorLog store.
        assertEquals(-1, exec(statement("log"), "DROP TABLE NONE"));
        assertTrue(factory.getStore("ErrorLog").readToken("ErrorLog").contains("42S02: Table \"NONE\" not found"));
    }

    @Test
    void createClassLoaderLoadsFromAJarAndRefusesNoPaths() throws Exception {
        Files.writeString(dir.resolve("Hello.java"), "public class Hello {}");
        // Compiles Hello into the temp directory and then packs the class into lib/hello.jar.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), dir.resolve("Hello.java").toString()));
        Files.createDirectories(dir.resolve("lib"));
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(dir.resolve("lib/hello.jar")))) {
            jar.putNextEntry(new JarEntry("Hello.class"));
            jar.write(Files.readAllBytes(dir.resolve("Hello.class")));
        }
        // Paths are split on ':' and the relative one is resolved against the directory given
        // first; the missing none.jar is passed over, while an empty path list throws.
        ClassLoader loader = (ClassLoader) OdbcCoreBridge.invokeHelper("createClassLoader", dir.toString(), "lib/hello.jar:" + dir.resolve("none.jar"));
        // The loader defines Hello itself rather than passing it to a parent.
        assertEquals(loader, loader.loadClass("Hello").getClassLoader());
        assertThrows(Exception.class, () -> OdbcCoreBridge.invokeHelper("createClassLoader", dir.toString(), ""));
    }
}
