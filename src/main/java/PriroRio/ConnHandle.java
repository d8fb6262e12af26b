/*
 * Implements an ODBC connection handle on top of a JDBC Connection. Each handle registers with its
 * environment on creation and keeps the statements it allocates, and release succeeds only while
 * disconnected. Connect, driverConnect and browseConnect all end in open, which opens the JDBC
 * connection and then replays every stored connection attribute. Attributes set before connecting
 * are kept in attributes and applied once connected, while attribute reads prefer live JDBC values
 * for auto-commit and catalog. Apart from release, the allocators and the storing step of
 * setConnectAttr, the public methods run their work through call.
 */
package PriroRio;

import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * An ODBC connection over JDBC. The connection string names the JDBC URL (JdbcUrl) and the
 * credentials (User or UID, Password or PWD); connect takes the server as the JDBC URL.
 */
public class ConnHandle extends Handle {
    /**
     * Owning environment; its connection list gains this handle in the constructor and loses it in
     * release.
     */
    final EnvHandle env;
    /**
     * Statements allocated here, each released in turn by disconnect.
     */
    final List<StmtHandle> statements = new ArrayList<>();
    /**
     * Null while disconnected; apply and several public methods check this before touching JDBC.
     */
    Connection connection;
    /**
     * Connection-string pieces collected across browseConnect calls until one of them holds
     * JdbcUrl.
     */
    private final StringBuilder browsed = new StringBuilder();

    public ConnHandle(EnvHandle env) {
        super(env.nativeManager, env.logWriter, env.logger);
        this.env = env;
        env.connections.add(this);
    }

    public StmtHandle allocStatement() {
        StmtHandle statement = new StmtHandle(this);
        statements.add(statement);
        return statement;
    }

    public DescHandle allocDescriptor() {
        return new DescHandle(this);
    }

    /** Refused (HY010) while connected. */
    @Override
    public int release() {
        // Releasing a connected handle is a sequence error, and the handle then stays in the
        // environment's list.
        if (connection != null)
            return reportError(DiagnosticMapper.SEQUENCE_ERROR.create("Function sequence error: the connection is open"));
        env.connections.remove(this);
        return 0;
    }

    public int driverConnect(Object window, ByteBuffer in, short inLength, ByteBuffer out, short outMax,
                             ByteBuffer outLength, int completion, int flags) throws Exception {
        return call(() -> connectString(HandleValueWriter.readText(in, inLength), out, outMax, outLength));
    }

    /**
     * Key matching ignores case and unknown keys are skipped; a repeated key keeps its last value,
     * so "UID=a;User=b" gives user b. On success the given string is written back to out.
     */
    private int connectString(String connectionString, ByteBuffer out, short outMax, ByteBuffer outLength) throws Exception {
        String url = null, user = null, password = null;
        Tokenizer tokenizer = new Tokenizer(connectionString);
        for (Token token; (token = tokenizer.next()) != null; ) {
            switch (token.key.toLowerCase()) {
                case "jdbcurl": url = token.value; break;
                case "user": case "uid": user = token.value; break;
                case "password": case "pwd": password = token.value; break;
                default:
            }
        }
        open(url, user, password);
        return text(connectionString, out, outMax, outLength, false);
    }

    public int connect(ByteBuffer server, short serverLength, ByteBuffer user, short userLength, ByteBuffer auth,
                       short authLength, int flags) throws Exception {
        return call(() -> {
            // The server argument is used directly as the JDBC URL.
            open(HandleValueWriter.readText(server, serverLength), HandleValueWriter.readText(user, userLength),
                    HandleValueWriter.readText(auth, authLength));
            return 0;
        });
    }

    private void open(String url, String user, String password) throws Exception {
        Properties properties = new Properties();
        // Credentials that were not given are left out of the properties rather than sent as empty
        // values.
        if (user != null)
            properties.setProperty("user", user);
        if (password != null)
            properties.setProperty("password", password);
        // The connection must be assigned before the attribute replay, because apply does nothing
        // while connection is null.
        connection = DriverManager.getConnection(url, properties);
        for (Map.Entry<Integer, Object> attribute : attributes.entrySet())
            apply(attribute.getKey(), attribute.getValue());
    }

    /**
     * Gathers the connection string over calls. While it lacks JdbcUrl, out names what it lacks
     * (optional keys with '*') and 99 (need data) is returned; then it connects.
     */
    public int browseConnect(ByteBuffer in, short inLength, ByteBuffer out, short bufferLength, ByteBuffer outLength,
                             int flags) throws Exception {
        return call(() -> {
            // The ';' keeps pieces from separate calls apart, so "User=x" then "JdbcUrl=u"
            // accumulate as "User=x;JdbcUrl=u;".
            browsed.append(HandleValueWriter.readText(in, inLength)).append(';');
            Set<String> keys = new HashSet<>();
            Tokenizer tokenizer = new Tokenizer(browsed.toString());
            for (Token token; (token = tokenizer.next()) != null; )
                keys.add(token.key.toLowerCase());
            // Once JdbcUrl is present the buffer is cleared before connecting, so a failed attempt
            // starts the next browse from scratch.
            if (keys.contains("jdbcurl")) {
                String connectionString = browsed.toString();
                browsed.setLength(0);
                return connectString(connectionString, out, bufferLength, outLength);
            }
            // Asks for JdbcUrl and adds the optional User and Password prompts only while a key of
            // that exact name is absent; with just "User=x" gathered, out gets "JdbcUrl:JDBC
            // URL=?;*Password:Password=?".
            write("JdbcUrl:JDBC URL=?" + (keys.contains("user") ? "" : ";*User:User=?")
                    + (keys.contains("password") ? "" : ";*Password:Password=?"), out, bufferLength, outLength, false);
            return 99;
        });
    }

    public int disconnect() throws Exception {
        return call(() -> {
            if (connection == null)
                return reportError(DiagnosticMapper.NOT_CONNECTED.create("Connection not open"));
            // Iterates over a copy, so the loop is unaffected if a statement's release changes the
            // statements list.
            for (StmtHandle statement : new ArrayList<>(statements))
                statement.release();
            connection.close();
            connection = null;
            return 0;
        });
    }

    /** Commits (0) or rolls back (1); nothing to do in auto-commit mode. */
    public int endTransaction(short completionType) throws Exception {
        return call(() -> {
            if (connection == null)
                return reportError(DiagnosticMapper.NOT_CONNECTED.create("Connection not open"));
            // Under auto-commit nothing is done and 0 is returned; otherwise completion type 0
            // commits and any other value rolls back.
            if (!connection.getAutoCommit()) {
                if (completionType == 0)
                    connection.commit();
                else
                    connection.rollback();
            }
            return 0;
        });
    }

    /** Access mode (101), auto-commit (102), isolation (108) and catalog (109) reach JDBC; any attribute is kept. */
    public int setConnectAttr(int attribute, ByteBuffer value, int stringLength, int flags) throws Exception {
        // The catalog (109) is text whose byte length is halved to characters unless it is NTS, so
        // 12 bytes read as 6 characters; every other attribute is read as a long.
        Object setting = attribute == 109 ? HandleValueWriter.readText(value,
                stringLength == HandleValueWriter.NTS ? stringLength : stringLength / 2)
                : (Object) HandleValueWriter.readLong(value);
        // Stored before the call, so the value is kept even when not yet connected or when
        // applying it fails, and open replays it later.
        attributes.put(attribute, setting);
        return call(() -> {
            apply(attribute, setting);
            return 0;
        });
    }

    private void apply(int attribute, Object value) throws Exception {
        if (connection == null)
            return;
        switch (attribute) {
            // Read-only only when the value is exactly 1, while auto-commit turns on for any
            // nonzero value.
            case 101: connection.setReadOnly((Long) value == 1); break;
            case 102: connection.setAutoCommit((Long) value != 0); break;
            case 108: connection.setTransactionIsolation(((Long) value).intValue()); break;
            case 109: connection.setCatalog((String) value); break;
            default:
        }
    }

    public int getConnectAttr(int attribute, ByteBuffer value, int bufferLength, ByteBuffer stringLength, int flags) throws Exception {
        return call(() -> {
            // Unset attributes default to 1 for auto-commit and 0 otherwise; when connected,
            // auto-commit and catalog are taken live from JDBC instead.
            Object current = attributes.getOrDefault(attribute, attribute == 102 ? 1L : 0L);
            if (connection != null && attribute == 102)
                current = connection.getAutoCommit() ? 1L : 0L;
            if (connection != null && attribute == 109)
                current = connection.getCatalog();
            // String values go out as wide text, everything else as a long at offset 0.
            if (current instanceof String)
                return text((String) current, value, bufferLength, stringLength, true);
            HandleValueWriter.writeLong((Long) current, value, 0);
            return 0;
        });
    }

    public int getInfo(int infoType, ByteBuffer value, short bufferLength, ByteBuffer stringLength, int flags) throws Exception {
        return call(() -> {
            if (connection == null)
                return reportError(DiagnosticMapper.NOT_CONNECTED.create("Connection not open"));
            DatabaseMetaData metaData = connection.getMetaData();
            Object info;
            // Only the listed info types are answered; any other gives an out-of-range diagnostic.
            switch (infoType) {
                case 7: info = DriverConstants.driverVersion; break;
                case 13: info = metaData.getURL(); break;
                case 16: info = connection.getCatalog(); break;
                case 17: info = metaData.getDatabaseProductName(); break;
                case 18: info = metaData.getDatabaseProductVersion(); break;
                case 29: info = metaData.getIdentifierQuoteString(); break;
                // Reports 2 when the database supports transactions, else 0.
                case 46: info = metaData.supportsTransactions() ? 2L : 0L; break;
                case 47: info = metaData.getUserName(); break;
                case 77: info = DriverConstants.apiVersion; break;
                default: return reportError(DiagnosticMapper.INVALID_TYPE.create("Information type out of range"));
            }
            // A null metadata string still goes through the text path rather than the numeric one.
            if (info instanceof String || info == null)
                return text((String) info, value, bufferLength, stringLength, true);
            HandleValueWriter.writeLong((Long) info, value, 0);
            return 0;
        });
    }

    public int nativeSql(ByteBuffer in, int inLength, ByteBuffer out, int bufferSize, ByteBuffer outLength, int flags) throws Exception {
        // Passes the SQL through the JDBC driver's nativeSQL and writes the result to out.
        return call(() -> text(connection.nativeSQL(HandleValueWriter.readText(in, inLength)), out, bufferSize, outLength, false));
    }
}
