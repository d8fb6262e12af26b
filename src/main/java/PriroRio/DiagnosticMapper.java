package PriroRio;

import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * The ODBC diagnostics the handles record, by SQLSTATE. A state of class 01 is a warning.
 */
public enum DiagnosticMapper {
    GENERAL_ERROR("HY000"),
    NOT_IMPLEMENTED("HYC00"),
    TRUNCATED("01004"),
    OPTION_CHANGED("01S02"),
    SEQUENCE_ERROR("HY010"),
    INVALID_CURSOR_STATE("24000"),
    NOT_CONNECTED("08003"),
    INVALID_INDEX("07009"),
    INVALID_TYPE("HY096");

    private final String sqlState;

    DiagnosticMapper(String sqlState) {
        this.sqlState = sqlState;
    }

    public SQLException create(String message) {
        return sqlState.startsWith("01") ? new SQLWarning(message, sqlState) : new SQLException(message, sqlState);
    }
}
