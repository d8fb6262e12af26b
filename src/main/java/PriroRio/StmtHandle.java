/*
 * Carries an ODBC statement handle over a JDBC PreparedStatement and ResultSet. Prepare and the
 * catalog calls describe the current result in ird. Execute and paramData bind parameters from apd
 * and run the statement. fetchScroll, row and getData copy result values into the application's
 * native buffers in their C form through toC, while fromC turns bound C buffers back into Java
 * values. The fields statement, resultSet and rowCount are replaced on each prepare, execution or
 * catalog query, and the data-at-execution fields keep their state between calls. Such a run needs
 * the order execute (returning 99), then paramData and putData for each parameter, and a final
 * paramData that runs the statement.
 */
package PriroRio;

import static PriroRio.DescHandle.*;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An ODBC statement over JDBC. Its bound columns, parameters and result columns are kept in its
 * implicit descriptors. C types: 1 CHAR (UTF-8), -8 WCHAR (UTF-16LE), -2 BINARY, and the numbers
 * 4/-16/-18 (32 bits), 5/-15/-17 (16), -25/-27 (64), -6/-26/-28/-7 (8), 8 DOUBLE, 7 FLOAT.
 */
public class StmtHandle extends Handle {
    /**
     * The owning connection: its JDBC connection prepares statements and gives catalog metadata,
     * and release removes this handle from its statements.
     */
    final ConnHandle conn;
    /**
     * The four implicit descriptors: ard holds bound result columns, apd bound parameter buffers,
     * ird the description of the current result, and ipd the SQL types of parameters as
     * bindParameter sets them.
     */
    final DescHandle ard, apd, ird, ipd;
    /**
     * Null until prepare; the catalog calls close it and leave it null, so execute and
     * describeParam report a sequence error after them.
     */
    PreparedStatement statement;
    /**
     * The open result, or null after an update count, closeCursor or freeStmt(0); fetchScroll,
     * getData, setPos and bulkOperations require it.
     */
    ResultSet resultSet;
    /**
     * Update count of the last execution; -1 while a result set is the current result, catalog
     * results included.
     */
    long rowCount = -1;
    /** getData: the column read in pieces and the bytes of it given so far, -1 once all are given. */
    private int dataColumn, dataOffset;
    /** getTypeInfo: the ODBC type of the rows kept, 0 for all. */
    private short typeFilter;
    /**
     * Set by setCursorName; while null, getCursorName builds a name from SQL_CUR and the handle
     * id.
     */
    private String cursorName;
    /** Data at execution: the parameters needing data, the index of the one being put and its bytes so far. */
    private List<Integer> needData;
    /**
     * Index into needData of the parameter being put; -1 before paramData has named the first one.
     */
    private int needing;
    /**
     * Bytes collected by putData for the current parameter; null after a putData length of -1, so
     * paramData stores a null value.
     */
    private ByteArrayOutputStream piece;
    /**
     * Values finished by paramData, keyed by parameter number; bind prefers them over the bound
     * buffers, and they are cleared after the run whether it returns or throws.
     */
    private final Map<Integer, Object> dataAtExec = new HashMap<>();

    public StmtHandle(ConnHandle conn) {
        // Shares the native manager and logging of the connection.
        super(conn.nativeManager, conn.logWriter, conn.logger);
        this.conn = conn;
        ard = new DescHandle(this);
        apd = new DescHandle(this);
        ird = new DescHandle(this);
        ipd = new DescHandle(this);
        attributes.put(7, 1L); // SQL_ATTR_CONCURRENCY: read only
        attributes.put(27, 1L); // SQL_ATTR_ROW_ARRAY_SIZE
    }

    @Override
    public int release() throws Exception {
        // The cursor and statement are closed before the handle leaves the connection's list; if
        // closing throws, the removal is skipped.
        closeStatement();
        conn.statements.remove(this);
        return 0;
    }

    private void closeResultSet() throws SQLException {
        if (resultSet != null)
            resultSet.close();
        resultSet = null;
    }

    private void closeStatement() throws SQLException {
        // The result set is closed first because it belongs to the statement.
        closeResultSet();
        if (statement != null)
            statement.close();
        statement = null;
    }

    /** Prepares with the cursor type (6) and concurrency (7), query timeout (0) and row limit (1) set. */
    public int prepare(ByteBuffer sql, int length, int flags) throws Exception {
        return call(() -> {
            // Any earlier statement and its cursor are closed first, so re-preparing replaces the
            // old one.
            closeStatement();
            // Cursor type 0 maps to forward only, 2 to scroll sensitive, and any other value such
            // as 1 or 3 to scroll insensitive; concurrency 1 is read only and any other value
            // updatable.
            long cursorType = number(6, 0);
            statement = conn.connection.prepareStatement(HandleValueWriter.readText(sql, length),
                    cursorType == 0 ? ResultSet.TYPE_FORWARD_ONLY
                            : cursorType == 2 ? ResultSet.TYPE_SCROLL_SENSITIVE : ResultSet.TYPE_SCROLL_INSENSITIVE,
                    number(7, 1) == 1 ? ResultSet.CONCUR_READ_ONLY : ResultSet.CONCUR_UPDATABLE);
            // In JDBC a timeout or row limit of 0 means no limit.
            statement.setQueryTimeout((int) number(0, 0));
            statement.setMaxRows((int) number(1, 0));
            // Columns are described at prepare time so numResultCols and describeCol work before
            // execution; the metadata may be null for a statement without a result, as results
            // also passes.
            ird.describe(statement.getMetaData());
            return 0;
        });
    }

    public int execute() throws Exception {
        return call(() -> {
            if (statement == null)
                return reportError(DiagnosticMapper.SEQUENCE_ERROR.create("Function sequence error: nothing prepared"));
            // A parameter waits for data when its indicator holds -2 (SQL_DATA_AT_EXEC) or -100 or
            // less (SQL_LEN_DATA_AT_EXEC); without an indicator the length counts as 0 and the
            // bound buffer is used.
            needData = new ArrayList<>();
            for (int i = 1; i <= parameters(); i++) {
                ByteBuffer indicator = (ByteBuffer) apd.record(i).get(INDICATOR_POINTER);
                long length = indicator == null ? 0 : HandleValueWriter.readLong(indicator);
                if (length == -2 || length <= -100)
                    needData.add(i);
            }
            // needing -1 tells paramData that no parameter has been named yet, so its first call
            // stores nothing.
            needing = -1;
            // 99 is SQL_NEED_DATA: the caller must call paramData next, and needData stays set so
            // paramData and putData accept the calls.
            if (!needData.isEmpty())
                return 99;
            // A null needData marks that no data is pending, so a stray paramData or putData
            // reports a sequence error.
            needData = null;
            return run();
        });
    }

    public int execDirect(ByteBuffer sql, int length, int flags) throws Exception {
        int result = prepare(sql, length, flags);
        // A negative result from prepare is an error and stops before execution.
        return result < 0 ? result : execute();
    }

    private int run() throws Exception {
        // count is computed once; see parameters for which parameters get a value.
        for (int i = 1, count = parameters(); i <= count; i++)
            bind(i);
        // One parameter set is run at a time, so the counter buffer under attribute 21 gets 1.
        writeOne(21);
        // execute returns true when the first result is a result set; results then keeps either
        // the cursor or the update count.
        return results(statement.execute());
    }

    /** The parameters bound that the statement has. */
    private int parameters() throws SQLException {
        // The minimum keeps bind within both what the application bound and what the statement
        // accepts: with 3 records in apd and 2 markers only parameters 1 and 2 are set.
        return Math.min(apd.count(), statement.getParameterMetaData().getParameterCount());
    }

    /** Sets parameter i from its data at execution or its bound buffer. */
    private void bind(int i) throws Exception {
        // containsKey rather than a null test, because paramData stores null for a parameter put
        // as null, and that null must still reach setNull.
        Object value = dataAtExec.containsKey(i) ? dataAtExec.get(i) : bound(apd.record(i));
        // setNull takes the SQL type that bindParameter put in ipd.
        if (value == null)
            statement.setNull(i, (int) DescHandle.number(ipd.record(i), TYPE));
        else
            statement.setObject(i, value);
    }

    /** The value of a bound buffer; null without a buffer or with an indicator of -1 (SQL_NULL_DATA). */
    private static Object bound(Map<Integer, Object> record) throws SQLException {
        ByteBuffer data = (ByteBuffer) record.get(DATA_POINTER), indicator = (ByteBuffer) record.get(INDICATOR_POINTER);
        // Without an indicator the value is read as null-terminated (NTS).
        long length = indicator == null ? HandleValueWriter.NTS : HandleValueWriter.readLong(indicator);
        return length == -1 || data == null ? null : fromC(data, (short) DescHandle.number(record, TYPE), length);
    }

    private int results(boolean hasResult) throws SQLException {
        resultSet = hasResult ? statement.getResultSet() : null;
        // -1 stands for no count while a result set is current, which rowCount then reports.
        rowCount = hasResult ? -1 : statement.getUpdateCount();
        // ird is described again for every result, so describeCol and numResultCols follow
        // moreResults.
        ird.describe(hasResult ? resultSet.getMetaData() : null);
        // Resetting dataColumn makes the next getData start its column from the first byte.
        dataColumn = 0;
        return 0;
    }

    public int bindParameter(int number, short ioType, short cType, short sqlType, long columnSize, short decimalDigits,
                             ByteBuffer data, long bufferLength, ByteBuffer indicator) {
        // The C type, buffer, length and indicator go into the apd record, which execute and bound
        // read.
        DescHandle.bind(apd.record(number), cType, data, bufferLength, indicator);
        Map<Integer, Object> record = ipd.record(number);
        record.put(TYPE, (long) sqlType);
        record.put(CONCISE_TYPE, (long) sqlType);
        // columnSize and decimalDigits are only stored here; bind passes setObject no size or
        // scale.
        record.put(LENGTH, columnSize);
        record.put(SCALE, (long) decimalDigits);
        record.put(PARAMETER_TYPE, (long) ioType);
        return 0;
    }

    /** Binds a column; null buffers unbind it. */
    public int bindCol(int column, short cType, ByteBuffer data, long bufferLength, ByteBuffer indicator) {
        // Both pointers null unbind; a column past the current count is left alone rather than
        // created just to clear it.
        if (data == null && indicator == null) {
            if (column <= ard.count())
                ard.record(column).clear();
        } else {
            // Binding sets the C type, buffer, length and indicator that row reads on each fetch.
            DescHandle.bind(ard.record(column), cType, data, bufferLength, indicator);
        }
        return 0;
    }

    public int numParams(ByteBuffer count) throws Exception {
        return call(() -> {
            // Counts the markers of the prepared statement, not the parameters bound.
            HandleValueWriter.writeLong(statement.getParameterMetaData().getParameterCount(), count, 0);
            return 0;
        });
    }

    public int numResultCols(ByteBuffer count) {
        // Read from ird, so it reflects the last prepare, execution, moreResults or catalog query
        // without asking JDBC.
        HandleValueWriter.writeLong(ird.count(), count, 0);
        return 0;
    }

    public int rowCount(ByteBuffer count) {
        // -1 while a result set is current.
        HandleValueWriter.writeLong(rowCount, count, 0);
        return 0;
    }

    private int invalidColumn(int column) {
        // Column numbers start at 1; 0 is rejected, as is any number past the last described
        // column.
        return column < 1 || column > ird.count()
                ? reportError(DiagnosticMapper.INVALID_INDEX.create("Invalid descriptor index")) : 0;
    }

    public int describeCol(int column, ByteBuffer name, short bufferLength, ByteBuffer nameLength, ByteBuffer dataType,
                           ByteBuffer columnSize, ByteBuffer decimalDigits, ByteBuffer nullable, int flags) throws Exception {
        return call(() -> {
            // A failed index check has already recorded its error, so -1 (SQL_ERROR) is returned
            // directly.
            if (invalidColumn(column) < 0)
                return -1;
            Map<Integer, Object> record = ird.record(column);
            // Type, size, scale and nullability come from the ird record filled by describe.
            HandleValueWriter.writeLong(DescHandle.number(record, CONCISE_TYPE), dataType, 0);
            HandleValueWriter.writeLong(DescHandle.number(record, LENGTH), columnSize, 0);
            HandleValueWriter.writeLong(DescHandle.number(record, SCALE), decimalDigits, 0);
            HandleValueWriter.writeLong(DescHandle.number(record, NULLABLE), nullable, 0);
            // The name goes last so that the result of text becomes the call's result.
            return text((String) record.get(NAME), name, bufferLength, nameLength, false);
        });
    }

    /** A field of a result column by its SQL_DESC_* number: text to charAttribute, a number to numericAttribute. */
    public int colAttribute(int column, int field, ByteBuffer charAttribute, short bufferLength, ByteBuffer stringLength,
                            ByteBuffer numericAttribute, int flags) throws Exception {
        return call(() -> {
            // COUNT needs no column, so it is answered before the index check, which makes any
            // column number valid for it.
            if (field == COUNT) {
                HandleValueWriter.writeLong(ird.count(), numericAttribute, 0);
                return 0;
            }
            if (invalidColumn(column) < 0)
                return -1;
            // The field number is used directly as the key of the ird record.
            Object value = ird.record(column).get(field);
            if (value instanceof String)
                return text((String) value, charAttribute, bufferLength, stringLength, true);
            // A field that is absent or neither text nor a number writes 0.
            HandleValueWriter.writeLong(value instanceof Number ? ((Number) value).longValue() : 0, numericAttribute, 0);
            return 0;
        });
    }

    public int fetch() throws Exception {
        // Same as fetchScroll with orientation 1 (next); the offset is not used for it.
        return fetchScroll((short) 1, 0);
    }

    /** Writes 1 to the count buffer the attribute points at, when one is set. */
    private void writeOne(int attribute) {
        // Only a ByteBuffer attribute is written; with nothing set, the buffer passed is null.
        Object buffer = attributes.get(attribute);
        HandleValueWriter.writeLong(1, buffer instanceof ByteBuffer ? (ByteBuffer) buffer : null, 0);
    }

    /** Writes the current row to the bound columns and 1 to the rows-fetched buffer (26). */
    private int row() throws Exception {
        // A fetch moves to a new row, so a getData in progress starts over.
        dataColumn = 0;
        // 1 because the rowset size is held at 1 by oneSet.
        writeOne(26);
        int result = 0;
        for (int i = 1; i <= ard.count(); i++) {
            Map<Integer, Object> record = ard.record(i);
            ByteBuffer data = (ByteBuffer) record.get(DATA_POINTER), indicator = (ByteBuffer) record.get(INDICATOR_POINTER);
            // Columns with neither buffer, such as ones unbound by bindCol, are skipped.
            if (data == null && indicator == null)
                continue;
            short cType = (short) DescHandle.number(record, TYPE);
            // value reads by C type: text as a string, binary as bytes, anything else through
            // getObject.
            Object value = value(i, cType);
            if (value == null) {
                // -1 is SQL_NULL_DATA; the data buffer is left as it was.
                HandleValueWriter.writeLong(-1, indicator, 0);
                continue;
            }
            // OCTET_LENGTH holds the bound buffer length; piece cuts text to fit with room for the
            // terminator, so 10 UTF-8 bytes into a buffer of 6 give 5 bytes and a zero.
            byte[] bytes = toC(value, cType), part = piece(bytes, 0, DescHandle.number(record, OCTET_LENGTH), cType);
            if (data != null)
                data.put(0, part, 0, Math.min(part.length, data.capacity()));
            // The indicator gets the full length, 10 in that example, not the bytes written, so
            // the caller can see how much was cut.
            HandleValueWriter.writeLong(bytes.length, indicator, 0);
            // part minus its terminator is what was given: 5 is less than 10, so truncation is
            // reported, and that result is kept while later columns are still written.
            if (isText(cType) && Math.max(0, part.length - unit(cType)) < bytes.length)
                result = reportError(DiagnosticMapper.TRUNCATED.create("String data, right truncated"));
        }
        return result;
    }

    /** Reads a column of the current row into the native buffer at target; long text comes in pieces. */
    public int getData(int column, short cType, long target, long bufferLength, long indicator) throws Exception {
        return call(() -> {
            if (resultSet == null)
                return reportError(DiagnosticMapper.INVALID_CURSOR_STATE.create("Invalid cursor state"));
            // A new column restarts at offset 0; calling again with the same column continues
            // where the last piece ended.
            if (column != dataColumn) {
                dataColumn = column;
                dataOffset = 0;
            }
            // -1 marks a column already given in full, so the next call for it returns 100
            // (SQL_NO_DATA).
            if (dataOffset < 0)
                return 100;
            // The value is read and converted anew on each call, and the offset then applies to
            // those bytes.
            Object value = value(column, cType);
            if (value == null) {
                dataOffset = -1;
                HandleValueWriter.writeAddress(indicator, -1);
                return 0;
            }
            // Example: 10 UTF-8 bytes and a buffer of 4 give 3 bytes and a zero with indicator 10
            // and truncation; then offset 3 gives 3 more with indicator 7, offset 6 three more
            // with 4, and offset 9 the last byte with 1, ending with 0.
            byte[] bytes = toC(value, cType), part = piece(bytes, dataOffset, bufferLength, cType);
            HandleValueWriter.writeAddress(target, part);
            HandleValueWriter.writeAddress(indicator, bytes.length - dataOffset);
            // Non-text values are given whole, so their offset goes to -1 after one call; a text
            // buffer smaller than one unit gives 0 bytes, leaving the offset where it was.
            int given = isText(cType) ? Math.max(0, part.length - unit(cType)) : bytes.length;
            dataOffset = dataOffset + given < bytes.length ? dataOffset + given : -1;
            return dataOffset < 0 ? 0 : reportError(DiagnosticMapper.TRUNCATED.create("String data, right truncated"));
        });
    }

    private static boolean isText(short cType) {
        // 1 is SQL_C_CHAR and -8 SQL_C_WCHAR, the two text types that carry a terminator.
        return cType == 1 || cType == -8;
    }

    private static int unit(short cType) {
        // Size in bytes of one character unit and of the terminator: 2 for UTF-16LE wide text, 1
        // otherwise.
        return cType == -8 ? 2 : 1;
    }

    private Object value(int column, short cType) throws SQLException {
        return isText(cType) ? resultSet.getString(column) : cType == -2 ? resultSet.getBytes(column) : resultSet.getObject(column);
    }

    /** For text, the bytes from the offset that fit in max with their terminator; else the whole value. */
    private static byte[] piece(byte[] bytes, int from, long max, short cType) {
        if (!isText(cType))
            return bytes;
        int unit = unit(cType);
        // A buffer too small for even the terminator gets nothing.
        if (max < unit)
            return new byte[0];
        // The room left after the terminator is rounded down to whole units: a WCHAR buffer of 9
        // bytes takes at most 6 data bytes plus a 2-byte terminator, so no character is split.
        int size = (int) Math.min(bytes.length - from, (max - unit) / unit * unit);
        // A new array is zero-filled, so the extra unit is the terminator.
        byte[] part = new byte[size + unit];
        System.arraycopy(bytes, from, part, 0, size);
        return part;
    }

    /** A value in the C form of the type. */
    static byte[] toC(Object value, short cType) throws SQLException {
        if (cType == -8 || cType == 1)
            return ((String) value).getBytes(cType == 1 ? StandardCharsets.UTF_8 : StandardCharsets.UTF_16LE);
        if (cType == -2)
            return (byte[]) value;
        // Numbers are used as they are, booleans become 1 or 0, and anything else is parsed from
        // its trimmed text, so " 42 " works and a non-number throws NumberFormatException.
        Number number = value instanceof Number ? (Number) value
                : value instanceof Boolean ? (Number) ((Boolean) value ? 1 : 0) : new BigDecimal(value.toString().trim());
        // Eight bytes fit the widest C number; native order matches how the C side reads memory.
        ByteBuffer buffer = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder());
        switch (cType) {
            case 4: case -16: case -18: buffer.putInt(number.intValue()); break;
            case 5: case -15: case -17: buffer.putShort(number.shortValue()); break;
            case -25: case -27: buffer.putLong(number.longValue()); break;
            // Narrowing follows Java rules: 300 put into an 8-bit type through byteValue gives 44.
            case -6: case -26: case -28: case -7: buffer.put(number.byteValue()); break;
            case 8: buffer.putDouble(number.doubleValue()); break;
            case 7: buffer.putFloat(number.floatValue()); break;
            default: throw new SQLException("Restricted data type attribute violation", "07006");
        }
        // Only the bytes written are kept, for example 4 for an int.
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    /** The value of a C buffer; length in bytes, or SQL_NTS. */
    static Object fromC(ByteBuffer data, short cType, long length) throws SQLException {
        // The duplicate reads from index 0 in native order without changing the caller's buffer
        // position or order.
        ByteBuffer buffer = data.duplicate().order(ByteOrder.nativeOrder());
        switch (cType) {
            // Text and binary go through readBytes with their unit, 2 for wide text.
            case -8: return new String(HandleValueWriter.readBytes(data, length, 2), StandardCharsets.UTF_16LE);
            case 1: return new String(HandleValueWriter.readBytes(data, length, 1), StandardCharsets.UTF_8);
            case -2: return HandleValueWriter.readBytes(data, length, 1);
            case 4: case -16: case -18: return buffer.getInt(0);
            case 5: case -15: case -17: return buffer.getShort(0);
            case -25: case -27: return buffer.getLong(0);
            case -6: case -26: case -28: case -7: return buffer.get(0);
            case 8: return buffer.getDouble(0);
            case 7: return buffer.getFloat(0);
            default: throw new SQLException("Restricted data type attribute violation", "07006");
        }
    }

    public int moreResults() throws Exception {
        return call(() -> {
            // With nothing prepared there are no more results.
            if (statement == null)
                return 100;
            boolean more = statement.getMoreResults();
            // JDBC signals the end with false and an update count of -1; false with a count is an
            // update count result.
            if (!more && statement.getUpdateCount() == -1) {
                resultSet = null;
                return 100;
            }
            return results(more);
        });
    }

    public int closeCursor() throws Exception {
        return call(() -> {
            // Without an open cursor this reports an invalid cursor state instead of succeeding as
            // freeStmt(0) does.
            if (resultSet == null)
                return reportError(DiagnosticMapper.INVALID_CURSOR_STATE.create("Invalid cursor state"));
            closeResultSet();
            return 0;
        });
    }

    /** 0 closes the cursor, 2 unbinds the columns, 3 resets the parameters. */
    public int freeStmt(int option) throws Exception {
        return call(() -> {
            // Other option values return 0 without a change; option 0 leaves the statement
            // prepared.
            if (option == 0)
                closeResultSet();
            else if (option == 2)
                ard.records.clear();
            else if (option == 3) {
                // Both parameter descriptors are cleared so the C buffers and the SQL types go
                // together.
                apd.records.clear();
                ipd.records.clear();
            }
            return 0;
        });
    }

    public int cancel() throws Exception {
        return call(() -> {
            if (statement != null)
                statement.cancel();
            return 0;
        });
    }

    /** Pointer attributes keep their buffer; the others its value. */
    public int setStmtAttr(int attribute, ByteBuffer value, int stringLength, int flags) {
        // These attributes point at application buffers, such as the params-processed (21) and
        // rows-fetched (26) counters that writeOne fills, so the buffer itself is kept; others are
        // read as a number at once.
        boolean pointer = Arrays.asList(17, 19, 20, 21, 23, 24, 25, 26).contains(attribute);
        attributes.put(attribute, pointer ? value : (Object) HandleValueWriter.readLong(value));
        // Parameter set size (22) and row array size (27) then go through oneSet.
        return attribute == 22 || attribute == 27 ? oneSet(attribute) : 0;
    }

    /** The parameter set (22) and rowset (27) sizes stay 1: a larger one is changed to 1 with 01S02. */
    private int oneSet(int attribute) {
        // A value of 1 or less, 0 included, stays as set; 10, for example, becomes 1 and 01S02 is
        // reported.
        if (number(attribute, 1) <= 1)
            return 0;
        attributes.put(attribute, 1L);
        return reportError(DiagnosticMapper.OPTION_CHANGED.create("Option value changed"));
    }

    /** 10010 to 10013 give the ids of the implicit descriptors ARD, APD, IRD and IPD. */
    public int getStmtAttr(int attribute, ByteBuffer value, int bufferLength, ByteBuffer stringLength, int flags) {
        // 10010 indexes ard, 10011 apd, 10012 ird and 10013 ipd; other attributes are read through
        // number.
        long current = attribute >= 10010 && attribute <= 10013
                ? new DescHandle[]{ard, apd, ird, ipd}[attribute - 10010].getHandleId() : number(attribute, 0);
        HandleValueWriter.writeLong(current, value, 0);
        return 0;
    }

    /**
     * One DatabaseMetaData lookup, so catalog can wrap each with the same setup and description.
     */
    private interface CatalogQuery {
        ResultSet run(DatabaseMetaData metaData) throws SQLException;
    }

    /**
     * A null result from readText goes to JDBC as it is.
     */
    private static String arg(ByteBuffer text, short length) {
        return HandleValueWriter.readText(text, length);
    }

    /** Makes a catalog result of JDBC's DatabaseMetaData the statement's result. */
    private int catalog(CatalogQuery query) throws Exception {
        return call(() -> {
            // The prepared statement is closed, so execute needs a new prepare afterwards.
            closeStatement();
            resultSet = query.run(conn.connection.getMetaData());
            rowCount = -1;
            // typeFilter is reset here and set again only by getTypeInfo after this returns, so
            // other catalog results are never filtered.
            typeFilter = 0;
            dataColumn = 0;
            ird.describe(resultSet.getMetaData());
            return 0;
        });
    }

    /** Types is a list such as 'TABLE','VIEW'. */
    public int tables(ByteBuffer catalog, short catalogLength, ByteBuffer schema, short schemaLength, ByteBuffer table,
                      short tableLength, ByteBuffer types, short typesLength, int flags) throws Exception {
        // The list is read before the lambda: 'TABLE', 'VIEW' becomes TABLE and VIEW once quotes
        // are dropped and the commas split.
        String list = arg(types, typesLength);
        return catalog(m -> m.getTables(arg(catalog, catalogLength), arg(schema, schemaLength), arg(table, tableLength),
                list == null ? null : list.replace("'", "").trim().split("\\s*,\\s*")));
    }

    public int columns(ByteBuffer catalog, short catalogLength, ByteBuffer schema, short schemaLength, ByteBuffer table,
                       short tableLength, ByteBuffer column, short columnLength, int flags) throws Exception {
        return catalog(m -> m.getColumns(arg(catalog, catalogLength), arg(schema, schemaLength), arg(table, tableLength),
                arg(column, columnLength)));
    }

    public int primaryKeys(ByteBuffer catalog, short catalogLength, ByteBuffer schema, short schemaLength,
                           ByteBuffer table, short tableLength, int flags) throws Exception {
        return catalog(m -> m.getPrimaryKeys(arg(catalog, catalogLength), arg(schema, schemaLength), arg(table, tableLength)));
    }

    /** The keys between the two tables, or those of one: exported by the primary key table or imported by the other. */
    public int foreignKeys(ByteBuffer pkCatalog, short pkCatalogLength, ByteBuffer pkSchema, short pkSchemaLength,
                           ByteBuffer pkTable, short pkTableLength, ByteBuffer fkCatalog, short fkCatalogLength,
                           ByteBuffer fkSchema, short fkSchemaLength, ByteBuffer fkTable, short fkTableLength, int flags) throws Exception {
        // Only the table names choose the lookup: without a foreign table the primary table's
        // exported keys, without a primary table the foreign table's imported keys, with both the
        // cross reference; catalog and schema go with the side used.
        String primary = arg(pkTable, pkTableLength), foreign = arg(fkTable, fkTableLength);
        return catalog(m -> foreign == null
                ? m.getExportedKeys(arg(pkCatalog, pkCatalogLength), arg(pkSchema, pkSchemaLength), primary)
                : primary == null ? m.getImportedKeys(arg(fkCatalog, fkCatalogLength), arg(fkSchema, fkSchemaLength), foreign)
                : m.getCrossReference(arg(pkCatalog, pkCatalogLength), arg(pkSchema, pkSchemaLength), primary,
                        arg(fkCatalog, fkCatalogLength), arg(fkSchema, fkSchemaLength), foreign));
    }

    /** unique 0 lists unique indexes only; reserved 0 (SQL_QUICK) allows approximate figures. */
    public int statistics(ByteBuffer catalog, short catalogLength, ByteBuffer schema, short schemaLength,
                          ByteBuffer table, short tableLength, int unique, int reserved, int flags) throws Exception {
        return catalog(m -> m.getIndexInfo(arg(catalog, catalogLength), arg(schema, schemaLength), arg(table, tableLength),
                unique == 0, reserved == 0));
    }

    /** Identifier type 1 gives the best row identifier, any other the columns updated with the row. */
    public int specialColumns(int identifierType, ByteBuffer catalog, short catalogLength, ByteBuffer schema,
                              short schemaLength, ByteBuffer table, short tableLength, int scope, int nullable, int flags) throws Exception {
        // nullable 1 lets the best row identifier include nullable columns; scope is passed as it
        // is.
        return catalog(m -> identifierType == 1
                ? m.getBestRowIdentifier(arg(catalog, catalogLength), arg(schema, schemaLength), arg(table, tableLength), scope, nullable == 1)
                : m.getVersionColumns(arg(catalog, catalogLength), arg(schema, schemaLength), arg(table, tableLength)));
    }

    public int procedures(ByteBuffer catalog, short catalogLength, ByteBuffer schema, short schemaLength,
                          ByteBuffer procedure, short procedureLength, int flags) throws Exception {
        return catalog(m -> m.getProcedures(arg(catalog, catalogLength), arg(schema, schemaLength), arg(procedure, procedureLength)));
    }

    public int procedureColumns(ByteBuffer catalog, short catalogLength, ByteBuffer schema, short schemaLength,
                                ByteBuffer procedure, short procedureLength, ByteBuffer column, short columnLength, int flags) throws Exception {
        return catalog(m -> m.getProcedureColumns(arg(catalog, catalogLength), arg(schema, schemaLength),
                arg(procedure, procedureLength), arg(column, columnLength)));
    }

    public int tablePrivileges(ByteBuffer catalog, short catalogLength, ByteBuffer schema, short schemaLength,
                               ByteBuffer table, short tableLength, int flags) throws Exception {
        return catalog(m -> m.getTablePrivileges(arg(catalog, catalogLength), arg(schema, schemaLength), arg(table, tableLength)));
    }

    public int columnPrivileges(ByteBuffer catalog, short catalogLength, ByteBuffer schema, short schemaLength,
                                ByteBuffer table, short tableLength, ByteBuffer column, short columnLength, int flags) throws Exception {
        return catalog(m -> m.getColumnPrivileges(arg(catalog, catalogLength), arg(schema, schemaLength),
                arg(table, tableLength), arg(column, columnLength)));
    }

    /** The types of the data source; a data type other than 0 (SQL_ALL_TYPES) keeps the rows of that type. */
    public int getTypeInfo(short dataType, int flags) throws Exception {
        // The filter is set after catalog has reset it to 0; next then skips rows whose DATA_TYPE
        // maps to another ODBC type.
        int result = catalog(DatabaseMetaData::getTypeInfo);
        typeFilter = dataType;
        return result;
    }

    public int setCursorName(ByteBuffer name, short length, int flags) {
        cursorName = HandleValueWriter.readText(name, length);
        return 0;
    }

    public int getCursorName(ByteBuffer name, short bufferLength, ByteBuffer nameLength, int flags) {
        return text(cursorName != null ? cursorName : "SQL_CUR" + getHandleId(), name, bufferLength, nameLength, false);
    }

    /** Moves the cursor: 1 next, 2 first, 3 last, 4 prior, 5 absolute, 6 relative; 100 off the rows. */
    public int fetchScroll(short orientation, long offset) throws Exception {
        return call(() -> {
            if (resultSet == null)
                return reportError(DiagnosticMapper.INVALID_CURSOR_STATE.create("Invalid cursor state"));
            boolean onRow;
            switch (orientation) {
                // Next goes through next so the getTypeInfo filter applies; the other moves use
                // the JDBC cursor directly and need a scrollable cursor type.
                case 1: onRow = next(); break;
                case 2: onRow = resultSet.first(); break;
                case 3: onRow = resultSet.last(); break;
                case 4: onRow = resultSet.previous(); break;
                case 5: onRow = resultSet.absolute((int) offset); break;
                case 6: onRow = resultSet.relative((int) offset); break;
                default: return reportError(new SQLException("Fetch type out of range", "HY106"));
            }
            // A row reached is copied into the bound columns; off the rows gives 100
            // (SQL_NO_DATA).
            return onRow ? row() : 100;
        });
    }

    private boolean next() throws SQLException {
        // DATA_TYPE is read only when a filter is set, so results without that column pass; with
        // filter 0 the first row is taken.
        while (resultSet.next())
            if (typeFilter == 0 || DescHandle.odbcType(resultSet.getInt("DATA_TYPE")) == typeFilter)
                return true;
        return false;
    }

    /** fetchScroll, writing the rows fetched and, for a row, its status 0 (SQL_ROW_SUCCESS). */
    public int extendedFetch(int orientation, long offset, ByteBuffer rowCount, ByteBuffer rowStatus) throws Exception {
        int result = fetchScroll((short) orientation, offset);
        // 1 is success with a warning, such as a truncation from row, and still counts as a
        // fetched row.
        boolean fetched = result == 0 || result == 1;
        HandleValueWriter.writeLong(fetched ? 1 : 0, rowCount, 0);
        if (fetched)
            HandleValueWriter.writeLong(0, rowStatus, 0);
        return result;
    }

    /** On the current row: 0 positions, 1 refreshes, 2 updates from the bound columns, 3 deletes. */
    public int setPos(long row, int operation, int lockType) throws Exception {
        return call(() -> {
            if (resultSet == null)
                return reportError(DiagnosticMapper.INVALID_CURSOR_STATE.create("Invalid cursor state"));
            // The row argument is not read: with a rowset of one, the current row is the one acted
            // on.
            if (operation == 0)
                return 0;
            if (operation == 1) {
                // refreshRow rereads the row from the database, then row copies its values into
                // the bound buffers again.
                resultSet.refreshRow();
                return row();
            }
            // Updates and deletes need an updatable cursor, which prepare creates when concurrency
            // is not 1.
            if (operation > 3 || resultSet.getConcurrency() != ResultSet.CONCUR_UPDATABLE)
                return notImplemented();
            if (operation == 2) {
                // update writes the bound values into the row before updateRow stores them.
                update();
                resultSet.updateRow();
            } else {
                resultSet.deleteRow();
            }
            return 0;
        });
    }

    /** 4 (SQL_ADD) inserts a row from the bound columns; the bookmark operations are not implemented. */
    public int bulkOperations(short operation) throws Exception {
        return call(() -> {
            if (resultSet == null)
                return reportError(DiagnosticMapper.INVALID_CURSOR_STATE.create("Invalid cursor state"));
            if (operation != 4 || resultSet.getConcurrency() != ResultSet.CONCUR_UPDATABLE)
                return notImplemented();
            // JDBC inserts through its insert row: move there, set the values, insert, then go
            // back to the row before.
            resultSet.moveToInsertRow();
            update();
            resultSet.insertRow();
            resultSet.moveToCurrentRow();
            return 0;
        });
    }

    private void update() throws Exception {
        // Only columns with a data buffer are written; an indicator of -1 sets the column null
        // through bound.
        for (int i = 1; i <= ard.count(); i++)
            if (ard.record(i).get(DATA_POINTER) != null)
                resultSet.updateObject(i, bound(ard.record(i)));
    }

    /** Sets concurrency (7), cursor type (6) from the keyset size (0 forward only, -1 keyset, -2 dynamic, -3 static) and rowset size (27). */
    public int setScrollOptions(int concurrency, long keysetSize, int rowsetSize, int reserved) {
        attributes.put(7, (long) concurrency);
        // Keyset size -3 maps to static (3), -2 to dynamic (2), 0 to forward only and any other,
        // positive sizes included, to keyset (1); prepare turns 2 into scroll sensitive and 1 or 3
        // into scroll insensitive.
        attributes.put(6, keysetSize == 0 ? 0L : keysetSize == -3 ? 3L : keysetSize == -2 ? 2L : 1L);
        attributes.put(27, (long) rowsetSize);
        return oneSet(27);
    }

    public int describeParam(int number, ByteBuffer dataType, ByteBuffer parameterSize, ByteBuffer decimalDigits,
                             ByteBuffer nullable) throws Exception {
        return call(() -> {
            if (statement == null)
                return reportError(DiagnosticMapper.SEQUENCE_ERROR.create("Function sequence error: nothing prepared"));
            ParameterMetaData metaData = statement.getParameterMetaData();
            // The JDBC type is mapped to its ODBC type, and precision serves as the parameter
            // size.
            HandleValueWriter.writeLong(DescHandle.odbcType(metaData.getParameterType(number)), dataType, 0);
            HandleValueWriter.writeLong(metaData.getPrecision(number), parameterSize, 0);
            HandleValueWriter.writeLong(metaData.getScale(number), decimalDigits, 0);
            // isNullable's JDBC value 0, 1 or 2 is written as it is.
            HandleValueWriter.writeLong(metaData.isNullable(number), nullable, 0);
            return 0;
        });
    }

    /**
     * Ends the value of the parameter being put and names the next one needing data in value (99),
     * or, with none left, executes.
     */
    public int paramData(ByteBuffer value) throws Exception {
        return call(() -> {
            if (needData == null)
                return reportError(DiagnosticMapper.SEQUENCE_ERROR.create("Function sequence error: no data needed"));
            // The first call after execute has needing -1 and stores nothing; later calls finish
            // the parameter just put.
            if (needing >= 0) {
                int number = needData.get(needing);
                // The collected bytes are read with the parameter's C type from apd and their
                // count as the length; a null piece, left by a putData length of -1, stores null.
                dataAtExec.put(number, piece == null ? null
                        : fromC(ByteBuffer.wrap(piece.toByteArray()), (short) DescHandle.number(apd.record(number), TYPE), piece.size()));
            }
            // Example with parameters 2 and 5 needing data: the first call writes 2 and returns
            // 99, the second stores 2 and writes 5, the third stores 5 and runs.
            if (++needing < needData.size()) {
                HandleValueWriter.writeLong(needData.get(needing), value, 0);
                // Each parameter starts with an empty stream.
                piece = new ByteArrayOutputStream();
                return 99;
            }
            // needData is cleared before running, so a further paramData fails with a sequence
            // error.
            needData = null;
            try {
                return run();
            } finally {
                dataAtExec.clear();
            }
        });
    }

    /** Adds a piece to the value of the parameter named by paramData; a length of -1 makes it null. */
    public int putData(ByteBuffer data, long length) throws Exception {
        return call(() -> {
            // Only valid between a paramData that returned 99 and the next paramData.
            if (needData == null || needing < 0)
                return reportError(DiagnosticMapper.SEQUENCE_ERROR.create("Function sequence error: no data needed"));
            if (length == -1)
                piece = null;
            else if (piece != null)
                piece.write(HandleValueWriter.readBytes(data, length,
                        unit((short) DescHandle.number(apd.record(needData.get(needing)), TYPE))));
            return 0;
        });
    }
}
