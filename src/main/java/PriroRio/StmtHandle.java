package PriroRio;

import static PriroRio.DescHandle.*;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Map;

/**
 * An ODBC statement over JDBC. Its bound columns, parameters and result columns are kept in its
 * implicit descriptors. C types: 1 CHAR (UTF-8), -8 WCHAR (UTF-16LE), -2 BINARY, and the numbers
 * 4/-16/-18 (32 bits), 5/-15/-17 (16), -25/-27 (64), -6/-26/-28/-7 (8), 8 DOUBLE, 7 FLOAT.
 */
public class StmtHandle extends Handle {
    final ConnHandle conn;
    final DescHandle ard, apd, ird, ipd;
    PreparedStatement statement;
    ResultSet resultSet;
    long rowCount = -1;
    /** getData: the column read in pieces and the bytes of it given so far, -1 once all are given. */
    private int dataColumn, dataOffset;

    public StmtHandle(ConnHandle conn) {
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
        closeStatement();
        conn.statements.remove(this);
        return 0;
    }

    private void closeCursor0() throws SQLException {
        if (resultSet != null)
            resultSet.close();
        resultSet = null;
    }

    private void closeStatement() throws SQLException {
        closeCursor0();
        if (statement != null)
            statement.close();
        statement = null;
    }

    /** Prepares with the cursor type (6) and concurrency (7), query timeout (0) and row limit (1) set. */
    public int prepare(ByteBuffer sql, int length, int flags) throws Exception {
        return call(() -> {
            closeStatement();
            long cursorType = number(6, 0);
            statement = conn.connection.prepareStatement(HandleValueWriter.readText(sql, length),
                    cursorType == 0 ? ResultSet.TYPE_FORWARD_ONLY
                            : cursorType == 2 ? ResultSet.TYPE_SCROLL_SENSITIVE : ResultSet.TYPE_SCROLL_INSENSITIVE,
                    number(7, 1) == 1 ? ResultSet.CONCUR_READ_ONLY : ResultSet.CONCUR_UPDATABLE);
            statement.setQueryTimeout((int) number(0, 0));
            statement.setMaxRows((int) number(1, 0));
            ird.describe(statement.getMetaData());
            return 0;
        });
    }

    public int execute() throws Exception {
        return call(() -> {
            if (statement == null)
                return reportError(DiagnosticMapper.SEQUENCE_ERROR.create("Function sequence error: nothing prepared"));
            return run();
        });
    }

    public int execDirect(ByteBuffer sql, int length, int flags) throws Exception {
        int result = prepare(sql, length, flags);
        return result < 0 ? result : execute();
    }

    private int run() throws Exception {
        int count = Math.min(apd.count(), statement.getParameterMetaData().getParameterCount());
        for (int i = 1; i <= count; i++)
            bind(i);
        return results(statement.execute());
    }

    /** Sets parameter i from its bound buffer; an indicator of -1 (SQL_NULL_DATA) is null. */
    private void bind(int i) throws Exception {
        Map<Integer, Object> record = apd.record(i);
        ByteBuffer data = (ByteBuffer) record.get(DATA_POINTER), indicator = (ByteBuffer) record.get(INDICATOR_POINTER);
        long length = indicator == null ? HandleValueWriter.NTS : HandleValueWriter.readLong(indicator);
        Object value = length == -1 || data == null ? null : fromC(data, (short) DescHandle.number(record, TYPE), length);
        if (value == null)
            statement.setNull(i, (int) DescHandle.number(ipd.record(i), TYPE));
        else
            statement.setObject(i, value);
    }

    private int results(boolean hasResult) throws SQLException {
        resultSet = hasResult ? statement.getResultSet() : null;
        rowCount = hasResult ? -1 : statement.getUpdateCount();
        ird.describe(hasResult ? resultSet.getMetaData() : null);
        dataColumn = 0;
        return 0;
    }

    public int bindParameter(int number, short ioType, short cType, short sqlType, long columnSize, short decimalDigits,
                             ByteBuffer data, long bufferLength, ByteBuffer indicator) {
        DescHandle.bind(apd.record(number), cType, data, bufferLength, indicator);
        Map<Integer, Object> record = ipd.record(number);
        record.put(TYPE, (long) sqlType);
        record.put(CONCISE_TYPE, (long) sqlType);
        record.put(LENGTH, columnSize);
        record.put(SCALE, (long) decimalDigits);
        record.put(PARAMETER_TYPE, (long) ioType);
        return 0;
    }

    /** Binds a column; null buffers unbind it. */
    public int bindCol(int column, short cType, ByteBuffer data, long bufferLength, ByteBuffer indicator) {
        if (data == null && indicator == null) {
            if (column <= ard.count())
                ard.record(column).clear();
        } else {
            DescHandle.bind(ard.record(column), cType, data, bufferLength, indicator);
        }
        return 0;
    }

    public int numParams(ByteBuffer count) throws Exception {
        return call(() -> {
            HandleValueWriter.writeLong(statement.getParameterMetaData().getParameterCount(), count, 0);
            return 0;
        });
    }

    public int numResultCols(ByteBuffer count) {
        HandleValueWriter.writeLong(ird.count(), count, 0);
        return 0;
    }

    public int rowCount(ByteBuffer count) {
        HandleValueWriter.writeLong(rowCount, count, 0);
        return 0;
    }

    private int invalidColumn(int column) {
        return column < 1 || column > ird.count()
                ? reportError(DiagnosticMapper.INVALID_INDEX.create("Invalid descriptor index")) : 0;
    }

    public int describeCol(int column, ByteBuffer name, short bufferLength, ByteBuffer nameLength, ByteBuffer dataType,
                           ByteBuffer columnSize, ByteBuffer decimalDigits, ByteBuffer nullable, int flags) throws Exception {
        return call(() -> {
            if (invalidColumn(column) < 0)
                return -1;
            Map<Integer, Object> record = ird.record(column);
            HandleValueWriter.writeLong(DescHandle.number(record, CONCISE_TYPE), dataType, 0);
            HandleValueWriter.writeLong(DescHandle.number(record, LENGTH), columnSize, 0);
            HandleValueWriter.writeLong(DescHandle.number(record, SCALE), decimalDigits, 0);
            HandleValueWriter.writeLong(DescHandle.number(record, NULLABLE), nullable, 0);
            return text((String) record.get(NAME), name, bufferLength, nameLength, false);
        });
    }

    /** A field of a result column by its SQL_DESC_* number: text to charAttribute, a number to numericAttribute. */
    public int colAttribute(int column, int field, ByteBuffer charAttribute, short bufferLength, ByteBuffer stringLength,
                            ByteBuffer numericAttribute, int flags) throws Exception {
        return call(() -> {
            if (field == COUNT) {
                HandleValueWriter.writeLong(ird.count(), numericAttribute, 0);
                return 0;
            }
            if (invalidColumn(column) < 0)
                return -1;
            Object value = ird.record(column).get(field);
            if (value instanceof String)
                return text((String) value, charAttribute, bufferLength, stringLength, true);
            HandleValueWriter.writeLong(value instanceof Number ? ((Number) value).longValue() : 0, numericAttribute, 0);
            return 0;
        });
    }

    public int fetch() throws Exception {
        return call(() -> {
            if (resultSet == null)
                return reportError(DiagnosticMapper.INVALID_CURSOR_STATE.create("Invalid cursor state"));
            return resultSet.next() ? row() : 100;
        });
    }

    /** Writes the current row to the bound columns and 1 to the rows-fetched buffer (26). */
    private int row() throws Exception {
        dataColumn = 0;
        Object fetched = attributes.get(26);
        HandleValueWriter.writeLong(1, fetched instanceof ByteBuffer ? (ByteBuffer) fetched : null, 0);
        int result = 0;
        for (int i = 1; i <= ard.count(); i++) {
            Map<Integer, Object> record = ard.record(i);
            ByteBuffer data = (ByteBuffer) record.get(DATA_POINTER), indicator = (ByteBuffer) record.get(INDICATOR_POINTER);
            if (data == null && indicator == null)
                continue;
            short cType = (short) DescHandle.number(record, TYPE);
            Object value = value(i, cType);
            if (value == null) {
                HandleValueWriter.writeLong(-1, indicator, 0);
                continue;
            }
            byte[] bytes = toC(value, cType), part = piece(bytes, 0, DescHandle.number(record, OCTET_LENGTH), cType);
            if (data != null)
                data.put(0, part, 0, Math.min(part.length, data.capacity()));
            HandleValueWriter.writeLong(bytes.length, indicator, 0);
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
            if (column != dataColumn) {
                dataColumn = column;
                dataOffset = 0;
            }
            if (dataOffset < 0)
                return 100;
            Object value = value(column, cType);
            if (value == null) {
                dataOffset = -1;
                HandleValueWriter.writeAddress(indicator, -1);
                return 0;
            }
            byte[] bytes = toC(value, cType), part = piece(bytes, dataOffset, bufferLength, cType);
            HandleValueWriter.writeAddress(target, part);
            HandleValueWriter.writeAddress(indicator, bytes.length - dataOffset);
            int given = isText(cType) ? Math.max(0, part.length - unit(cType)) : bytes.length;
            dataOffset = dataOffset + given < bytes.length ? dataOffset + given : -1;
            return dataOffset < 0 ? 0 : reportError(DiagnosticMapper.TRUNCATED.create("String data, right truncated"));
        });
    }

    private static boolean isText(short cType) {
        return cType == 1 || cType == -8;
    }

    private static int unit(short cType) {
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
        if (max < unit)
            return new byte[0];
        int size = (int) Math.min(bytes.length - from, (max - unit) / unit * unit);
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
        Number number = value instanceof Number ? (Number) value
                : value instanceof Boolean ? (Number) ((Boolean) value ? 1 : 0) : new BigDecimal(value.toString().trim());
        ByteBuffer buffer = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder());
        switch (cType) {
            case 4: case -16: case -18: buffer.putInt(number.intValue()); break;
            case 5: case -15: case -17: buffer.putShort(number.shortValue()); break;
            case -25: case -27: buffer.putLong(number.longValue()); break;
            case -6: case -26: case -28: case -7: buffer.put(number.byteValue()); break;
            case 8: buffer.putDouble(number.doubleValue()); break;
            case 7: buffer.putFloat(number.floatValue()); break;
            default: throw new SQLException("Restricted data type attribute violation", "07006");
        }
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    /** The value of a C buffer; length in bytes, or SQL_NTS. */
    static Object fromC(ByteBuffer data, short cType, long length) throws SQLException {
        ByteBuffer buffer = data.duplicate().order(ByteOrder.nativeOrder());
        switch (cType) {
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
            if (statement == null)
                return 100;
            boolean more = statement.getMoreResults();
            if (!more && statement.getUpdateCount() == -1) {
                resultSet = null;
                return 100;
            }
            return results(more);
        });
    }

    public int closeCursor() throws Exception {
        return call(() -> {
            if (resultSet == null)
                return reportError(DiagnosticMapper.INVALID_CURSOR_STATE.create("Invalid cursor state"));
            closeCursor0();
            return 0;
        });
    }

    /** 0 closes the cursor, 2 unbinds the columns, 3 resets the parameters. */
    public int freeStmt(int option) throws Exception {
        return call(() -> {
            if (option == 0)
                closeCursor0();
            else if (option == 2)
                ard.records.clear();
            else if (option == 3) {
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
        boolean pointer = Arrays.asList(17, 19, 20, 21, 23, 24, 25, 26).contains(attribute);
        attributes.put(attribute, pointer ? value : (Object) HandleValueWriter.readLong(value));
        return 0;
    }

    /** 10010 to 10013 give the ids of the implicit descriptors ARD, APD, IRD and IPD. */
    public int getStmtAttr(int attribute, ByteBuffer value, int bufferLength, ByteBuffer stringLength, int flags) {
        long current = attribute >= 10010 && attribute <= 10013
                ? new DescHandle[]{ard, apd, ird, ipd}[attribute - 10010].getHandleId() : number(attribute, 0);
        HandleValueWriter.writeLong(current, value, 0);
        return 0;
    }

    public int tables(ByteBuffer catalog, short catalogLength, ByteBuffer schema, short schemaLength, ByteBuffer table,
                      short tableLength, ByteBuffer types, short typesLength, int flags) {
        return notImplemented();
    }

    public int columns(ByteBuffer catalog, short catalogLength, ByteBuffer schema, short schemaLength, ByteBuffer table,
                       short tableLength, ByteBuffer column, short columnLength, int flags) {
        return notImplemented();
    }

    public int primaryKeys(ByteBuffer catalog, short catalogLength, ByteBuffer schema, short schemaLength,
                           ByteBuffer table, short tableLength, int flags) {
        return notImplemented();
    }

    public int foreignKeys(ByteBuffer pkCatalog, short pkCatalogLength, ByteBuffer pkSchema, short pkSchemaLength,
                           ByteBuffer pkTable, short pkTableLength, ByteBuffer fkCatalog, short fkCatalogLength,
                           ByteBuffer fkSchema, short fkSchemaLength, ByteBuffer fkTable, short fkTableLength, int flags) {
        return notImplemented();
    }

    public int statistics(ByteBuffer catalog, short catalogLength, ByteBuffer schema, short schemaLength,
                          ByteBuffer table, short tableLength, int unique, int reserved, int flags) {
        return notImplemented();
    }

    public int specialColumns(int identifierType, ByteBuffer catalog, short catalogLength, ByteBuffer schema,
                              short schemaLength, ByteBuffer table, short tableLength, int scope, int nullable, int flags) {
        return notImplemented();
    }

    public int procedures(ByteBuffer catalog, short catalogLength, ByteBuffer schema, short schemaLength,
                          ByteBuffer procedure, short procedureLength, int flags) {
        return notImplemented();
    }

    public int procedureColumns(ByteBuffer catalog, short catalogLength, ByteBuffer schema, short schemaLength,
                                ByteBuffer procedure, short procedureLength, ByteBuffer column, short columnLength, int flags) {
        return notImplemented();
    }

    public int tablePrivileges(ByteBuffer catalog, short catalogLength, ByteBuffer schema, short schemaLength,
                               ByteBuffer table, short tableLength, int flags) {
        return notImplemented();
    }

    public int columnPrivileges(ByteBuffer catalog, short catalogLength, ByteBuffer schema, short schemaLength,
                                ByteBuffer table, short tableLength, ByteBuffer column, short columnLength, int flags) {
        return notImplemented();
    }

    public int getTypeInfo(short dataType, int flags) {
        return notImplemented();
    }

    public int setCursorName(ByteBuffer name, short length, int flags) {
        return notImplemented();
    }

    public int getCursorName(ByteBuffer name, short bufferLength, ByteBuffer nameLength, int flags) {
        return notImplemented();
    }

    public int fetchScroll(short orientation, long offset) {
        return notImplemented();
    }

    public int extendedFetch(int orientation, long offset, ByteBuffer rowCount, ByteBuffer rowStatus) {
        return notImplemented();
    }

    public int setPos(long row, int operation, int lockType) {
        return notImplemented();
    }

    public int bulkOperations(short operation) {
        return notImplemented();
    }

    public int setScrollOptions(int concurrency, long keysetSize, int rowsetSize, int reserved) {
        return notImplemented();
    }

    public int describeParam(int number, ByteBuffer dataType, ByteBuffer parameterSize, ByteBuffer decimalDigits,
                             ByteBuffer nullable) {
        return notImplemented();
    }

    public int paramData(ByteBuffer value) {
        return notImplemented();
    }

    public int putData(ByteBuffer data, long length) {
        return notImplemented();
    }
}
