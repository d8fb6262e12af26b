/*
 * Stores an ODBC descriptor as a list of field maps keyed by SQL_DESC field number, with index 0
 * for the bookmark record. Records are created on demand by record, and count reports the highest
 * record number. Fields arrive from bind, setDescRec and setDescField, or from describe, which
 * rebuilds all records from JDBC result metadata; the get methods read them back into caller
 * buffers. Pointer fields hold the caller's ByteBuffer itself, names hold Java strings and most
 * other fields hold longs.
 */
package PriroRio;

import java.nio.ByteBuffer;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An ODBC descriptor: records 1..count of fields by their SQL_DESC_* number (record 0 is the
 * bookmark). A statement's implicit descriptors hold its bound columns (ARD), bound parameters
 * (APD, IPD) and the columns of its result (IRD).
 */
public class DescHandle extends Handle {
    /**
     * SQL_DESC field numbers used as map keys; the header fields COUNT and ALLOC_TYPE are answered
     * outside the record maps.
     */
    static final int CONCISE_TYPE = 2, PARAMETER_TYPE = 33, COUNT = 1001, TYPE = 1002, LENGTH = 1003,
            OCTET_LENGTH_POINTER = 1004, PRECISION = 1005, SCALE = 1006, DATETIME_INTERVAL_CODE = 1007,
            NULLABLE = 1008, INDICATOR_POINTER = 1009, DATA_POINTER = 1010, NAME = 1011, OCTET_LENGTH = 1013,
            ALLOC_TYPE = 1099;
    /**
     * Index i holds record i; empty maps fill any records not set so far.
     */
    final List<Map<Integer, Object>> records = new ArrayList<>();
    /**
     * Reported for ALLOC_TYPE; starts at 1 unless setAllocType changes it.
     */
    private short allocType = 1;

    public DescHandle(Handle owner) {
        super(owner.nativeManager, owner.logWriter, owner.logger);
    }

    public void setAllocType(short allocType) {
        this.allocType = allocType;
    }

    Map<Integer, Object> record(int number) {
        // Grows the list with empty maps until index number exists, so asking for record 3 on an
        // empty list adds four maps.
        while (records.size() <= number)
            records.add(new HashMap<>());
        return records.get(number);
    }

    int count() {
        // Record 0 does not count: four maps give a count of 3, and an empty list gives 0.
        return Math.max(0, records.size() - 1);
    }

    static long number(Map<Integer, Object> record, int field) {
        Object value = record.get(field);
        // Missing fields and non-numeric values such as a buffer read as 0.
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    /** Sets the fields of a bound buffer. */
    static void bind(Map<Integer, Object> record, long type, ByteBuffer data, long octetLength, ByteBuffer indicator) {
        // The type goes into both TYPE and CONCISE_TYPE so either field reads the same value.
        record.put(TYPE, type);
        record.put(CONCISE_TYPE, type);
        record.put(DATA_POINTER, data);
        record.put(OCTET_LENGTH, octetLength);
        record.put(INDICATOR_POINTER, indicator);
    }

    /** Fills the records from the columns of a result. */
    void describe(ResultSetMetaData metaData) throws SQLException {
        // Clearing first drops any bound state, and record(1) then recreates an empty record 0;
        // null metadata leaves no records at all.
        records.clear();
        for (int i = 1; metaData != null && i <= metaData.getColumnCount(); i++) {
            Map<Integer, Object> record = record(i);
            long type = odbcType(metaData.getColumnType(i));
            record.put(TYPE, type);
            record.put(CONCISE_TYPE, type);
            record.put(NAME, metaData.getColumnLabel(i));
            record.put(18, metaData.getColumnLabel(i));
            // Precision also serves as the length and the octet length.
            record.put(LENGTH, (long) metaData.getPrecision(i));
            record.put(PRECISION, (long) metaData.getPrecision(i));
            record.put(OCTET_LENGTH, (long) metaData.getPrecision(i));
            record.put(SCALE, (long) metaData.getScale(i));
            record.put(NULLABLE, (long) metaData.isNullable(i));
            record.put(6, (long) metaData.getColumnDisplaySize(i));
            // This field holds the inverse of isSigned: 1 for unsigned columns.
            record.put(8, metaData.isSigned(i) ? 0L : 1L);
            record.put(11, metaData.isAutoIncrement(i) ? 1L : 0L);
            record.put(12, metaData.isCaseSensitive(i) ? 1L : 0L);
            record.put(14, metaData.getColumnTypeName(i));
            record.put(15, metaData.getTableName(i));
            record.put(16, metaData.getSchemaName(i));
            record.put(17, metaData.getCatalogName(i));
        }
    }

    /** The ODBC type of a JDBC type; the two share most numbers. */
    static long odbcType(int jdbcType) {
        // Only JDBC types whose numbers differ from ODBC's are mapped, so Types.BOOLEAN becomes -7
        // and CLOB becomes -1, while the rest pass unchanged.
        switch (jdbcType) {
            case Types.BOOLEAN: return -7;
            case Types.NCHAR: return -8;
            case Types.LONGNVARCHAR: case Types.NCLOB: return -10;
            case Types.CLOB: return -1;
            case Types.BLOB: return -4;
            case Types.TIME_WITH_TIMEZONE: return 92;
            case Types.TIMESTAMP_WITH_TIMEZONE: return 93;
            default: return jdbcType;
        }
    }

    /** Sets a field; the pointer fields keep their buffer, the name its text, the others their value. */
    public int setDescField(short recordNumber, short field, ByteBuffer value, int bufferLength, int flags) {
        // Setting COUNT trims records above it and grows the list up to it: with count 4, setting
        // 2 removes two maps and setting 6 adds two.
        if (field == COUNT) {
            long count = HandleValueWriter.readLong(value);
            while (count() > count)
                records.remove(records.size() - 1);
            record((int) count);
            return 0;
        }
        // Pointer fields keep the caller's buffer itself; NAME is read as text with the byte
        // length halved unless NTS; every other field is read as a long.
        Object setting = field == DATA_POINTER || field == INDICATOR_POINTER || field == OCTET_LENGTH_POINTER ? value
                : field == NAME ? HandleValueWriter.readText(value, bufferLength == HandleValueWriter.NTS ? bufferLength : bufferLength / 2)
                : (Object) HandleValueWriter.readLong(value);
        Map<Integer, Object> record = record(recordNumber);
        record.put((int) field, setting);
        // TYPE and CONCISE_TYPE are kept equal whichever one is set.
        if (field == TYPE || field == CONCISE_TYPE) {
            record.put(TYPE, setting);
            record.put(CONCISE_TYPE, setting);
        }
        return 0;
    }

    public int setDescRec(short recordNumber, short type, short subType, long length, short precision, short scale,
                          ByteBuffer data, ByteBuffer lengthBuffer, ByteBuffer indicator) {
        Map<Integer, Object> record = record(recordNumber);
        // The length argument becomes OCTET_LENGTH, while the separate length buffer is stored as
        // the octet length pointer.
        bind(record, type, data, length, indicator);
        record.put(DATETIME_INTERVAL_CODE, (long) subType);
        record.put(PRECISION, (long) precision);
        record.put(SCALE, (long) scale);
        record.put(OCTET_LENGTH_POINTER, lengthBuffer);
        return 0;
    }

    /** Reads a field: text as SQLWCHAR, numbers in the buffer's width; a pointer field, which Java cannot give, as 0. */
    public int getDescField(short recordNumber, short field, ByteBuffer value, int bufferLength, ByteBuffer stringLength,
                            int flags) {
        // Header fields are answered before the record check, so they work even on an empty
        // descriptor.
        if (field == COUNT || field == ALLOC_TYPE) {
            HandleValueWriter.writeLong(field == COUNT ? count() : allocType, value, 0);
            return 0;
        }
        // A record past count gives 100 without writing anything.
        if (recordNumber > count())
            return 100;
        Object current = record(recordNumber).get((int) field);
        if (current instanceof String)
            return text((String) current, value, bufferLength, stringLength, true);
        // Buffers and missing fields read back as 0.
        HandleValueWriter.writeLong(current instanceof Number ? ((Number) current).longValue() : 0, value, 0);
        return 0;
    }

    public int getDescRec(short recordNumber, ByteBuffer name, short bufferLength, ByteBuffer nameLength,
                          ByteBuffer type, ByteBuffer subType, ByteBuffer length, ByteBuffer precision, ByteBuffer scale,
                          ByteBuffer nullable, int flags) {
        // Record 0 and records beyond count give 100.
        if (recordNumber < 1 || recordNumber > count())
            return 100;
        Map<Integer, Object> record = record(recordNumber);
        HandleValueWriter.writeLong(number(record, TYPE), type, 0);
        HandleValueWriter.writeLong(number(record, DATETIME_INTERVAL_CODE), subType, 0);
        HandleValueWriter.writeLong(number(record, OCTET_LENGTH), length, 0);
        HandleValueWriter.writeLong(number(record, PRECISION), precision, 0);
        HandleValueWriter.writeLong(number(record, SCALE), scale, 0);
        HandleValueWriter.writeLong(number(record, NULLABLE), nullable, 0);
        return text((String) record.get(NAME), name, bufferLength, nameLength, false);
    }

    public int copyTo(DescHandle target) {
        // Each record map is copied, but values such as bound buffers are shared with this
        // descriptor; allocType is not copied.
        target.records.clear();
        for (Map<Integer, Object> record : records)
            target.records.add(new HashMap<>(record));
        return 0;
    }
}
