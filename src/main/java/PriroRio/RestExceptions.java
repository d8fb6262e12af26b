/*
 * Holds message templates and static factories that turn a template and its arguments into a
 * ScriptException. Each factory builds an ArgumentException with ArgumentException.Builder,
 * passing the shared instance as the MessageTranslator, may set a category and a code, and hands
 * the result to ExceptionWrapper.wrap, with or without a cause. translate swaps an ERROR message
 * for the text mapped to it in messageMap, keyed by the exact template string.
 */
package PriroRio;

public class RestExceptions implements MessageTranslator
{

	/**
	 * {0} and {1} are placeholders; the arguments given with a template reach
	 * ArgumentException.Builder.message together with it.
	 */
	public static final java.lang.String INSERT_COLUMN_NOT_ALLOWED = "The column '{0}' can't be used in Insert statements.";
	public static final java.lang.String DELETE_COLUMN_NOT_ALLOWED = "The column '{0}' can't be used in Delete statements.";
	public static final java.lang.String NO_BUCKET_FOUND = "No bucket found in your account.";

	public static final java.lang.String PARAMETER_REQUIRED = "{0} is required for this operation.";
	/**
	 * The two private templates are the keys the constructor puts in messageMap, and nothing else
	 * writes to the map, so only these can be found by translate.
	 */
	private static final java.lang.String COLUMN_REQUIRED = "Column {0} is required";
	public static final java.lang.String CONNECTION_PROPERTY_REQUIRED = "Connection property {0} is required";
	private static final java.lang.String OPERATOR_NOT_SUPPORTED = "Operator {0} not supported";
	public static final java.lang.String OPERATION_NOT_SUPPORTED_BY_TABLE = "{0} operation is not supported by {1} table";
	public static final java.lang.String NOT_SUPPORTED_BY_TABLE = "{0} is not supported by this table";

	/**
	 * Created when the class is initialised and used by builder(message, args); the constructor is
	 * private and this is the only instance the class creates.
	 */
	private static RestExceptions instance = new RestExceptions();

	private RestExceptions()
	{
		messageMap.put(COLUMN_REQUIRED, "");
		messageMap.put(OPERATOR_NOT_SUPPORTED, "");
	}

	/**
	 * Field initializers run before the constructor body, so the map already exists when the
	 * constructor fills it, even though it is declared below it.
	 */
	private java.util.Hashtable<java.lang.String, java.lang.String> messageMap = new java.util.Hashtable<java.lang.String, java.lang.String>();

	@Override
	public java.lang.String translate(java.lang.String type, java.lang.String message)
	{
		// The message comes back unchanged for any type other than ERROR, and also for ERROR when
		// the map has no entry or Strings.isNullOrEmpty holds for it. A null type throws
		// NullPointerException at equals.
		java.lang.String result = message;
		if (type.equals(MessageTypes.ERROR))
		{
			java.lang.String localizedMsg = messageMap.get(message);
			if (!Strings.isNullOrEmpty(localizedMsg))
				result = localizedMsg;
		}
		return result;
	}

	/**
	 * Neither has a placeholder; ACCESS_TOKEN_INVALID is joined from two literals at compile time.
	 */
	public final static java.lang.String AUTHORIZATION_FAILED = "Authorization process failed. Please check for missing or invalid OAuth credentials.";
	public final static java.lang.String ACCESS_TOKEN_INVALID = "The OAuth access token is invalid or expired. Provide a valid OAuthAccessToken, " + "or set InitiateOAuth to GETANDREFRESH to obtain and refresh tokens automatically.";

	/**
	 * A builder with no message and no translator attached.
	 */
	public static ArgumentException.Builder builder()
	{
		return new ArgumentException.Builder();
	}

	public static ArgumentException.Builder builder(java.lang.String message, java.lang.Object... args)
	{
		return new ArgumentException.Builder().message(instance, message, args);
	}

	public static ScriptException create(java.lang.String message, java.lang.Object... args)
	{
		return ExceptionWrapper.wrap(builder(message, args).build());
	}

	/**
	 * The factories differ only in what they set before build: this one and createSqlFailure set
	 * SQL and a code, createDataSource and createOAuth set their category and a code,
	 * createGeneric and createWithCause set only a code, and create, createError and
	 * createWithCauseMessage set neither.
	 */
	public static ScriptException createSql(java.lang.String message, java.lang.Object... args)
	{
		return ExceptionWrapper.wrap(builder(message, args).category(ErrorCategory.SQL).code(393219).build());
	}

	public static ScriptException createSqlFailure(java.lang.String message, java.lang.Object... args)
	{
		return ExceptionWrapper.wrap(builder(message, args).category(ErrorCategory.SQL).code(393220).build());
	}

	public static ScriptException createDataSource(java.lang.String message, java.lang.Object... args)
	{
		return ExceptionWrapper.wrap(builder(message, args).category(ErrorCategory.DATA_SOURCE).code(327683).build());
	}

	public static ScriptException createOAuth(java.lang.String message, java.lang.Object... args)
	{
		return ExceptionWrapper.wrap(builder(message, args).category(ErrorCategory.OAUTH).code(196611).build());
	}

	public static ScriptException createGeneric(java.lang.String message, java.lang.Object... args)
	{
		return ExceptionWrapper.wrap(builder(message, args).code(327682).build());
	}

	public static ScriptException createWithCause(java.lang.Exception ex, java.lang.String message, java.lang.Object... args)
	{
		return ExceptionWrapper.wrap(ex, builder(message, args).code(327685).build());
	}

	public static ScriptException wrap(java.lang.Exception ex)
	{
		return ExceptionWrapper.wrap(ex);
	}

	/**
	 * Goes through wrap(Exception, ArgumentException), which calls ExceptionWrapper.wrap directly,
	 * so the result matches createError with a cause.
	 */
	public static ScriptException createWithCauseMessage(java.lang.Exception cause, java.lang.String message, java.lang.Object... args)
	{
		return wrap(cause, builder(message, args).build());
	}

	public static ScriptException wrap(java.lang.Exception ex, ArgumentException aex)
	{
		return ExceptionWrapper.wrap(ex, aex);
	}

	public static ScriptException createError(java.lang.String message, java.lang.Object... args)
	{
		return ExceptionWrapper.wrap(builder(message, args).build());
	}

	public static ScriptException createError(java.lang.Exception ex, java.lang.String message, java.lang.Object... args)
	{
		return ExceptionWrapper.wrap(ex, builder(message, args).build());
	}

	public static ScriptException createWithCode(java.lang.Exception cause, int errorCode, java.lang.String message, java.lang.Object... args)
	{
		// The category is always OAUTH whatever the caller passes, and the code comes from
		// ErrorCodes.compose with errorCode and 0.
		return ExceptionWrapper.wrap(cause, builder(message, args).code(ErrorCodes.compose(errorCode, 0)).category(ErrorCategory.OAUTH).build());
	}

	/**
	 * Of the templates from here to the end, PROPERTIES_REQUIRED_WITH, SCHEME_REQUIRED and
	 * INPUTS_REQUIRED have two placeholders, UNKNOWN_OPERATION, UNABLE_TO_READ, DATE_PARSE_FAILED
	 * and OBJECT_DELETE_FAILED have one, and the rest have none.
	 */
	public final static java.lang.String UNKNOWN_OPERATION = "Unknown operation: {0}";
	public final static java.lang.String FILE_READ_ERROR = "Error reading the file for upload.";

	public final static java.lang.String PROPERTIES_REQUIRED_WITH = "The connection property {0} are required when using a {1}";
	public final static java.lang.String UNABLE_TO_READ = "Unable to read from the {0}";
        public final static java.lang.String EXPIRATION_INVALID = "Expiration time needs to be set and can not be more than 7d and should be greater than 0.";
        public final static java.lang.String DATE_PARSE_FAILED  = "Could not parse the specified date time the preferred format is {0}";
        public final static java.lang.String HMAC_OR_JWT_REQUIRED = "Either HmacSecret and HmacAccessKey need to be specified or the OAuthJWTCert should be set.";
        public final static java.lang.String SCHEME_REQUIRED = "'{0}' is supported only when the OAuthScheme is set to '{1}'.";
        public final static java.lang.String AUTHORIZER_REQUIRED = "An authorizer is required for the specified PrivateKey.";
        public final static java.lang.String INPUTS_REQUIRED = "The '{0}' and '{1}' inputs are required!";
        public final static java.lang.String RESOURCE_NOT_FOUND = "The resource you tried to select was not found";
        public final static java.lang.String OBJECT_COPY_FAILED = "The object could not be copied from the source bucket to specified destination!";
        public final static java.lang.String OBJECT_DELETE_FAILED = "The object could not be deleted from the source bucket! {0}";
        public final static java.lang.String AUTOCLASS_REQUIRED = "AutoclassEnabled must be set to true when AutoclassTerminalStorageClass is specified.";
        public final static java.lang.String IP_FILTER_VPC_REQUIRED = "IpFilterVpcNetworkName is required when IpFilterVpcNetworkAllowedIpCidrRanges is specified.";
        public final static java.lang.String IP_FILTER_VPC_MISMATCH = "Each VPC network in IpFilterVpcNetworkName must have a matching IP range group in IpFilterVpcNetworkAllowedIpCidrRanges. Separate groups with commas and separate the ranges within a group with a dash or space, e.g. '10.0.0.0/8 - 172.16.0.0/12, 192.168.0.0/16'.";
}
