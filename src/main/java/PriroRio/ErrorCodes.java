package PriroRio;

/**
 * Provides the error codes and their messages.
 */
public class ErrorCodes {
  /**
   * Codes are grouped by hundreds: 1xx command, 2xx connection, 3xx reader, 4xx SQL and schema
   * rules, and 450 offline.
   */
  public static final int CODE_100 = 100;

  /**
   * Command timed out
   */
  public static final int COMMAND_TIMEOUT = 101;

  public static final int CONNECTION_ALREADY_OPEN = 200;

  /**
   * Command executed on a closed connection.
   */
  public static final int CONNECTION_CLOSED = 201;
  public static final int CONNECTION_ERROR_202 = 202;
  public static final int CONNECTION_ERROR_203 = 203;
  public static final int CONNECTION_ERROR_210 = 210;
  public static final int CONNECTION_ERROR_220 = 220;
  public static final int NO_CONNECTION = 240;

  /**
   * Reader is closed
   */
  public static final int READER_CLOSED = 300;
  public static final int NO_VALUES_BEFORE_READ = 301;
  public static final int PAST_LAST_RECORD = 302;
  public static final int RESULT_ERROR_311 = 311;
  public static final int RESULT_ERROR_312 = 312;
  public static final int RESULT_ERROR_313 = 313;
  public static final int RESULT_ERROR_314 = 314;

  public static final int CODE_400 = 400;

  public static final int UNKNOWN_FUNCTION = 401;

  public static final int JOIN_UNSUPPORTED = 402;

  public static final int ORDER_BY_REQUIRED = 403;

  public static final int RENAME_UNSUPPORTED = 404;

  public static final int PRIMARY_KEY_REQUIRED = 405;

  public static final int AUTO_INCREMENT_NOT_PRIMARY_KEY = 406;

  public static final int MULTIPLE_AUTO_INCREMENT = 407;

  public static final int AUTO_INCREMENT_NOT_INTEGER = 408;

  public static final int MULTIPLE_PRIMARY_KEYS = 409;

  /**
   * The provider does not support execution when offline
   */
  public static final int OFFLINE_UNSUPPORTED = 450;

  public static final int CODE_500 = 500;

  /**
   * Creates a standard exception.
   * @param errorCode Error code to create exception for.
   * @return Provider exception.
   */
  public static Exception createException(int errorCode) {
    // Codes without a message case, such as CODE_100 or CONNECTION_ERROR_202, produce an empty
    // message.
    String message = getErrorMessage(errorCode);
    return ExceptionWrapper.wrap(new ArgumentException(ErrorCategory.CORE, message));
  }

  /**
   * Creates a standard exception with additional information.
   * @param errorCode  Code for the exception.
   * @param additionalInfo Additional Info for the exception.
   * @return Provider exception.
   */
  public static Exception createException(int errorCode, String additionalInfo) {
    String message = getErrorMessage(errorCode);
    // The message and the extra info are joined by a colon with no space. For example, code 201
    // with "x" gives "Cannot execute a command on a closed connection.:x".
    return ExceptionWrapper.wrap(new ArgumentException(ErrorCategory.CORE, message + ":" + additionalInfo));
  }

  /**
   * Gets the error message corresponding to an error code.
   * @param code Code of the error message to get.
   * @return Error message.
   */
  public static String getErrorMessage(int code) {
    switch (code) {
      case COMMAND_TIMEOUT:
        return "The command could not be executed within the specified timeout.";

      case CONNECTION_ALREADY_OPEN:
        return "The connection is already open.";

      case CONNECTION_CLOSED:
        return "Cannot execute a command on a closed connection.";

      case NO_CONNECTION:
        return "You must specify a connection object before executing the command.";

      case READER_CLOSED:
        return "Cannot read a closed data reader.";

      case NO_VALUES_BEFORE_READ:
        return "Cannot access values on result set without calling Read() at least once.";

      case PAST_LAST_RECORD:
        return "Cannot read past the last record in the result set.";

      case UNKNOWN_FUNCTION:
        return "Unable to resolve the function name.";

      case JOIN_UNSUPPORTED:
        return "Cannot execute the command. SQL join is not supported.";

      case ORDER_BY_REQUIRED:
        return "SQL Server requires OrderBy clause to be set when Limit is used.";

      case RENAME_UNSUPPORTED:
        return "The cache database selected does not support for renaming a table.";

      case PRIMARY_KEY_REQUIRED:
        return "The primary key must be specified to make changes.";

      case AUTO_INCREMENT_NOT_PRIMARY_KEY:
        return "The auto-increment field must be a primary key.";

      case MULTIPLE_AUTO_INCREMENT:
        return "The table can only have one auto-increment field.";

      case AUTO_INCREMENT_NOT_INTEGER:
        return "The auto-increment field must be an integer.";

      case MULTIPLE_PRIMARY_KEYS:
        return "The table can only have one primary key when there is a auto-increment field.";

      case OFFLINE_UNSUPPORTED:
        return "The specified command cannot be executed when offline.";

      // Any code not listed falls through to here, so callers get an empty string rather than
      // null.
      default:
        return "";
    }
  }

  /**
   * Composes a full error code: the category's number in the high 16 bits, the code in the low.
   * For example compose(6, 3) gives 0x00060003.
   */
  public static int compose(int category, int code) {
    return (category << 16) | code;
  }

  /**
   * Returns the given exception unchanged.
   * @param ex Exception to return.
   * @return The same exception.
   */
  public static Exception toException(Exception ex)
  {
      // The argument is returned as is, with no wrapping or conversion, so null gives null.
      return ex;
  }
}
