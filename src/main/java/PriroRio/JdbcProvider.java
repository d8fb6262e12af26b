package PriroRio;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * A provider over a JDBC driver, reached through the connection properties JdbcUrl, User and
 * Password.
 */
public abstract class JdbcProvider {
  protected final ConnectionProperties connectionProperties;

  public JdbcProvider(ConnectionProperties connectionProperties) {
    this.connectionProperties = connectionProperties;
  }

  public abstract String getProductName();

  public abstract String getDataAccessName();

  /** Whether a column of this type name needs the next larger JDBC type. */
  protected boolean isUnsignedOrTinyInt(String typename) {
    return false;
  }

  public Connection connect() throws ScriptException {
    String url = connectionProperties.getProperty("JdbcUrl");
    if (Strings.isNullOrEmpty(url)) {
      throw ExceptionWrapper.wrap(new ArgumentException("Connection property JdbcUrl is required"));
    }
    try {
      return DriverManager.getConnection(url, connectionProperties.getProperty("User"),
          connectionProperties.getProperty("Password"));
    } catch (SQLException e) {
      throw ExceptionWrapper.wrap(e, ErrorCategory.DATA_SOURCE);
    }
  }

  /** The columns of the table, in order, with the types isUnsignedOrTinyInt names widened. */
  public List<ColumnInfo> getColumns(String table) throws ScriptException {
    List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
    try (Connection connection = connect();
        ResultSet rs = connection.getMetaData().getColumns(null, null, table, null)) {
      while (rs.next()) {
        String typeName = rs.getString("TYPE_NAME");
        int type = rs.getInt("DATA_TYPE");
        columns.add(new ColumnInfo(rs.getString("COLUMN_NAME"), typeName,
            isUnsignedOrTinyInt(typeName) ? widen(type) : type));
      }
    } catch (SQLException e) {
      throw ExceptionWrapper.wrap(e, ErrorCategory.DATA_SOURCE);
    }
    return columns;
  }

  private static int widen(int type) {
    switch (type) {
      case Types.TINYINT:
        return Types.SMALLINT;
      case Types.SMALLINT:
        return Types.INTEGER;
      case Types.INTEGER:
        return Types.BIGINT;
      case Types.BIGINT:
        return Types.DECIMAL;
      default:
        return type;
    }
  }

  /** A column as the driver describes it, with the JDBC type the provider reports. */
  public static class ColumnInfo {
    public final String name;
    public final String typeName;
    public final int type;

    public ColumnInfo(String name, String typeName, int type) {
      this.name = name;
      this.typeName = typeName;
      this.type = type;
    }
  }
}
