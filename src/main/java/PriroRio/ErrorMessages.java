/*
 * Keeps the English message templates as string constants, plus a singleton Translator whose table
 * maps many of them to other text, mostly Japanese. format passes that singleton and a template to
 * MessageFormatter.format. errorBuilder puts the formatted result into an
 * ArgumentException.Builder with its defaults applied. The create methods then set an
 * ErrorCategory and a numeric code on that builder, build it and wrap the exception as a
 * ScriptException through ExceptionWrapper. The constants serve both as the default text and as
 * the table's keys, so a template gets other text only when it matches a key exactly.
 */
package PriroRio;

import java.util.Hashtable;

public class ErrorMessages implements Translator{

  /**
   * Created at the start of class initialization, before COLUMN_TYPE_INVALID is computed. The
   * constructor can use the literal constants because compile-time constant Strings are inlined
   * and set first. A constant computed at run time would still read null inside the constructor.
   */
  public static ErrorMessages INSTANCE = new ErrorMessages();

  //Translatable Strings
  
  public static final String URL_REQUIRED_FOR_EXECUTE = "The field URL is required to have a value in order to execute {1}";
  public static final String ATTACHMENT_URL_RETRIEVE_FAILED = "The new attachment URL could not be retrieved: {0}";
  public static final String LOCAL_FILENAME_EMPTY = "The local filename cannot be empty.";
  public static final String SOAP_SCHEMA_UNSUPPORTED = "The SOAP schema is not supported for SharePoint Online. Switch to the REST schema to continue.";
  public static final String PARAMETER_COUNT_MISMATCH = "Your parameter names and values must contain the same number of entries.";

  public static final String GAE_UNSUPPORTED = "This operation is not supported in the GAE platform.";

  /**
   * Constants with no entry in the constructor's table, such as this one and
   * SOAP_SCHEMA_UNSUPPORTED, come back from translate unchanged.
   */
  public static final String OPERATION_NOT_MAPPED = "The operation [{0}] has not been mapped.";

  public static final String INVALID_URL = "Invalid URL: {0}";
  
  public static final String REMOTE_FILE_REQUIRED = "The remote file must be specified.";
  
  public static final String INPUT_VALUE_INVALID = "The value of the {0} input provided is invalid.";
  
  public static final String CREDENTIALS_REQUIRED = "The user, password, or site URL cannot be empty.";
  public static final String CONNECTION_PROPERTY_EMPTY = "The {0} connection property cannot be empty.";
  public static final String SITE_URL_EMPTY = "The site URL cannot be empty.";
  public static final String METADATA_VALUE_MISSING = "Each MetadataName must have a corresponding MetadataValue.";
  public static final String SSO_AUTH_SCHEME_REQUIRED = "To perform Single Sign On, you must use the NTLM or NEGOTIATE Auth Scheme.";
  public static final String AUTH_METHOD_REQUIRED = "You must either set a password, provide an auth cookie, or enable SSO to connect to SharePoint.";
  public static final String ONLINE_AUTH_REQUIRED = "You must either set an auth cookie or specify a username and password to connect to SharePoint Online.";
  public static final String LOCATION_OR_SCHEMA_DIR_REQUIRED = "You must specify the Location connection string property or specify the Schema Directory where the schema file will be written.";

  
  public static final String DELETE_KEY_REQUIRED = "Specify the {0} to delete data from {1}.";
  public static final String INSERT_COLUMNS_REQUIRED = "The following columns: '{0}' must be specified to execute 'INSERT' statements on the '{1}' table.";
  public static final String INSERT_LIST_REQUIRED = "The list in which the item is to be inserted must be specified.";
  public static final String LIST_TABLE_REQUIRED = "The list(table) in which the item is to be created/updated/removed must be specified.";
  public static final String LIST_REQUIRED = "The list must be specified.";
  public static final String UPDATE_COLUMN_REQUIRED = "Specify the {0} column  to update data in the {1} table.";
  public static final String VIEWS_FIELDS_ONLY = "Only [Fields] column can be updated for Views table.";
  public static final String INVALID_ID = "Invalid Id.";
  public static final String TAXONOMY_FIELD_NOT_FOUND = "A taxonomy field with the name {0} could not be located.";
  public static final String UNSUPPORTED_FILTER_OPERATOR = "Unsupported operator in filter criteria: [{0}]";
  public static final String ADDITIONAL_RESULTS_WARNING = "There may be additional results to return that were missed by the query. Specify a higher page size to get all results.";
  public static final String COLUMN_NOT_FOUND  = "The {0} column is not found.";
  public static final String QUERY_INVALID = "The {0} query is invalid. Error: {1}";
  public static final String SET_VALUE_UNEVALUATED = "The value in set clause could not be evaluated.";
  public static final String SET_CLAUSE_COLUMN_INVALID = "The column in set clause MUST be the general column.";
  public static final String NOT_UPDATE_STATEMENT = "The statement is not an UPDATE statement.";
  public static final String TEMP_COLUMN_NOT_IN_MAIN = "The '{0}' column of the Temp table is not found in main table.";
  public static final String DOCUMENT_LIBRARY_INSERT_UNSUPPORTED = "INSERT is not supported for lists with BaseType 'Document Library'.";
  public static final String ONLINE_AUTH_FAILED = "The request to SharePoint Online could not be authenticated. {0}";
  public static final String AUTH_COOKIE_RETRIEVE_FAILED = "The authentication cookie could not be retrieved from SharePoint Online.";
  public static final String TABLE_NAME_REQUIRED = "The table name is required";
  public static final String FILE_PROPERTY_REQUIRED = "The File connection property is required";
  public static final String CONNECTION_ID_MISSING = "The connection Id does not exist.";
  public static final String XML_PARSE_FAILED = "The XML could not be parsed: {0}";
 
  public static final String CONNECTION_SET_PROPERTY_ERROR = "Connection set property error, Property: {0} , Value: {1}";
  public static final String CONNECTION_SET_PROPERTY_FAILED = "Connection set property failed.";
  public static final String HOST_NAME_RETRIEVE_FAILED = "Retrieving SharePoint host name failed.";
  public static final String REALM_RETRIEVE_FAILED = "Retrieving SharePoint realm failed.";
  public static final String REST_TABLE_UNSUPPORTED = "The '{0}' table is not supported in REST API.";
  public static final String AUTH_SCHEME_UNSUPPORTED = "The '{0}' authentication scheme is not supported with the following configuration: Schema='{1}', SharePointEdition='{2}'.";
  public static final String LOOKUP_COLUMN_LIMIT = "The query uses more than the allowed 12 lookup columns. Reduce lookup fields or specify only the needed columns in the projection.";

  public static final String INPUT_REQUIRED = "The input '{0}' must be specified.";
  
  public static final String UPLOAD_NAME_REQUIRED = "The input 'Name' is required when using 'FileContent' or 'Content' with the 'UploadDocument' stored procedure.";
  public static final String INPUT_CONSISTENCY = "The input '{0}' must be consistent with the input '{1}'.";
  public static final String BATCH_UNSUPPORTED = "The batch operation is not supported for the '{0}' table.";
  public static final String ATTACHMENTS_ARGS_REQUIRED = "Both a List and an ItemId must be specified to return Attachments.";
  public static final String VALID_TERMS_ARGS_REQUIRED = "Both a List and an ColumnName must be specified to return GetValidTerms.";
  public static final String VIEWS_LIST_REQUIRED = "The List must be specified to return Views.";
  public static final String NEW_DOCUMENT_NAME_REQUIRED = "Either NewDocumentName or NewDocumentLibrary must be specified. Both parameters can't be empty at the same time.";
  public static final String NEW_LIBRARY_REQUIRED = "The NewDocumentLibrary parameter must be specified when copying the file to a different site.";
  public static final String REMOTE_FILE_PREFIX_MISMATCH = "The 'RemoteFile' input doesn't start with the value of 'URL' connection property '{0}'.";
  public static final String RELATIVE_PATH_NOT_FOUND = "Did not find a relative file path after the specified library: '{0}' in '{1}'.";
  
  public static final String DOES_NOT_EXIST = "{0} does not exist.";
  /**
   * Computed once at class initialization by joining ColumnType.VALUES with commas and formatting
   * that list into {0}. The result leaves no placeholder for callers, has no translation entry and
   * is not a compile-time constant.
   */
  public final static String COLUMN_TYPE_INVALID = 
  		Strings.format("Invalid value specified for the column type. Must use " +
  				"one of the following values: '{0}'.",  Strings.join(",", ColumnType.VALUES));
  
  /**
   * Keyed by the English template text itself, and lookups use String equality. Editing a
   * constant's wording keeps its entry, because both the key and the caller refer to the same
   * constant.
   */
  private Hashtable<String,String> translations = null;
  
  /**
   * Protected, so only subclasses or same-package code can make further instances. Each instance
   * fills its own table, but format always translates through INSTANCE.
   */
  protected ErrorMessages() {
		translations = new Hashtable<String,String>();
	  	// This entry has no placeholder, so an argument given for the template's {1} has no slot
	  	// in the translated text.
	  	translations.put(URL_REQUIRED_FOR_EXECUTE, "URL が null または空です。");
	  	translations.put(ATTACHMENT_URL_RETRIEVE_FAILED, "新しい添付ファイルのURLが取得できませんでした: {0}");
	  	translations.put(LOCAL_FILENAME_EMPTY, "指定されたローカルファイル名が無効です。");
	  	translations.put(PARAMETER_COUNT_MISMATCH, "パラメータ名のエントリ数はパラメータ値のエントリ数と同じでなければなりません。");
	  	translations.put(GAE_UNSUPPORTED, "この操作はGAEプラットフォームでサポートされていません。");
	  	translations.put(INVALID_URL, "無効なURL: {0}");
	  	translations.put(REMOTE_FILE_REQUIRED, "リモートファイルを指定する必要があります!");
	  	translations.put(CREDENTIALS_REQUIRED, "ユーザー、パスワード、またはWebサイトのURLを空にすることはできません。");
	  	translations.put(SITE_URL_EMPTY, "WebサイトのURLを空にすることはできません。");
	  	translations.put(METADATA_VALUE_MISSING, "各MetadataNameに対応するMetadataValueを指定する必要があります。");
	  	translations.put(SSO_AUTH_SCHEME_REQUIRED, "NTLMとNEGOTIATE認証方式でシングルなサインオンのみを使用することができます。");
	  	translations.put(AUTH_METHOD_REQUIRED, "SharePointに接続するには、パスワードの設定、認証クッキーの設定、SSOの有効化のいずれかを行う必要があります。");
	  	translations.put(ONLINE_AUTH_REQUIRED, "SharePointオンラインに接続するには、認証クッキーを設定するか、またはユーザー名とパスワードを指定する必要があります。");
	  	translations.put(LOCATION_OR_SCHEMA_DIR_REQUIRED, "Location接続文字列プロパティを指定するか、またはスキーマファイルが書き込まれるSchemaDirectoryを指定する必要があります。");
	  	translations.put(LIST_REQUIRED, "リストを指定する必要があります。");
	  	// Placeholders are positional, so a translation may put {1} before {0` while callers still
	  	// pass arguments in the English template's order.
	  	translations.put(DELETE_KEY_REQUIRED, "{1}からデータを削除するためには、{0}を指定します。");
	  	translations.put(INSERT_LIST_REQUIRED, "項目が挿入されるリストを指定する必要があります。");
	  	translations.put(UPDATE_COLUMN_REQUIRED, "{1}テーブルにデータを更新するためには、{0}列を指定します。");
	  	translations.put(INVALID_ID, "無効なID。");
	  	translations.put(TAXONOMY_FIELD_NOT_FOUND, "{0}という分類法フィールドが見つかりませんでした。");
	  	translations.put(UNSUPPORTED_FILTER_OPERATOR, "フィルタ基準にサポートされていない演算子があります: [{0}]");
	  	translations.put(ADDITIONAL_RESULTS_WARNING, "クエリによって返さない結果があるかもしれません。すべての結果を取得するためには、より大きなページサイズを指定してください。");
	  	// From here on, several entries map to English text that equals or rewords its key. They
	  	// still replace the template whenever the bundle matches.
	  	translations.put(ONLINE_AUTH_FAILED, "The request to SharePoint Online could not be authenticated. {0}");
	  	// This entry adds a {0} placeholder that the English AUTH_COOKIE_RETRIEVE_FAILED template
	  	// lacks, so a parameter has a slot here but none in the default text.
	  	translations.put(AUTH_COOKIE_RETRIEVE_FAILED, "The authentication cookie could not be retrieved from SharePoint Online. {0}");
	  	translations.put(TABLE_NAME_REQUIRED, "The table name is required");
	  	translations.put(FILE_PROPERTY_REQUIRED, "The File connection property is required");
	  	translations.put(CONNECTION_ID_MISSING, "The connection Id does not exist.");
	  	translations.put(XML_PARSE_FAILED, "The XML could not be parsed: {0}");
	  	translations.put(CONNECTION_SET_PROPERTY_ERROR, "Connection set property error, Property: {0} , Value: {1}");
	  	translations.put(CONNECTION_SET_PROPERTY_FAILED, "Connection set property failed.");
	  	translations.put(HOST_NAME_RETRIEVE_FAILED, "Retrieving SharePoint host name is failed.");
	  	translations.put(REALM_RETRIEVE_FAILED, "Retrieving SharePoint realm is failed.");
	  	translations.put(COLUMN_NOT_FOUND, "The {0} column is not found.");
	  	translations.put(QUERY_INVALID, "The {0} query is invalid. Error: {1}");
	  	translations.put(SET_VALUE_UNEVALUATED, "The value in set clause could not be evaluated.");
	  	translations.put(SET_CLAUSE_COLUMN_INVALID, "The column in set clause MUST be the general column.");
	  	translations.put(NOT_UPDATE_STATEMENT, "The statement is not the update statement.");
	  	translations.put(REST_TABLE_UNSUPPORTED, "The '{0}' table is not supported in REST API.");
	  	translations.put(BATCH_UNSUPPORTED, "The batch operation does not support for the '{0}' table.");
	  	translations.put(ATTACHMENTS_ARGS_REQUIRED, "添付ファイルを返すには、ListとItemIdの両方を指定する必要があります。");
	  	translations.put(VALID_TERMS_ARGS_REQUIRED, "Both a List and a ColumnName must be specified to return GetValidTerms.");
	  	translations.put(VIEWS_LIST_REQUIRED, "クエリで要求するビューの基になるリストを指定してください。");
  }
  
  /**
   * Returns the mapped text only for MessageFormatter.BUNDLE_NAME; any other bundle, a template
   * with no entry, or an empty entry leaves message as given. For example,
   * translate(MessageFormatter.BUNDLE_NAME, INVALID_URL) yields the mapped text, while another
   * bundle name returns "Invalid URL: {0}". A null bundle throws NullPointerException from equals,
   * and a null message with the matching bundle throws one from Hashtable.get.
   */
  @Override
  public String translate(String bundle, String message) {
    String msg = message;
    if (bundle.equals(MessageFormatter.BUNDLE_NAME)) {
      final String xlation = translations.get(message);
      // Hashtable.get returns null for a template without an entry, which this check turns into
      // the English fallback.
      if (!Strings.isNullOrEmpty(xlation)) {
        msg = xlation;
      }
    }
    return msg;
  }
  
  /**
   * Always translates through the shared INSTANCE, never through a subclass instance someone else
   * created.
   */
  public static String format(String msg, String... params) {
  	return MessageFormatter.format(INSTANCE, msg, params);
  }

  public static ArgumentException.Builder errorBuilder(String msg, String... params) {
  	// Defaults are applied before the category and code calls that the create methods below chain on
  	// afterwards.
  	return new ArgumentException.Builder().message(format(msg, params)).applyDefaults();
  }
  
  /**
   * This is the only factory here that sets no category or code of its own.
   */
  public static ScriptException createError(String msg, String... params) {
		return ExceptionWrapper.wrap(errorBuilder(msg, params).build());
  }
  
  /**
   * The data source error, with its category and code.
   */
  public static ScriptException createDataSourceError(String msg, String... params) {
		return ExceptionWrapper.wrap(errorBuilder(msg, params)
				.category(ErrorCategory.DATA_SOURCE).code(0x00050003).build());
  }
  
  /**
   * Sets code 0x00060004 with ErrorCategory.SQL. The message is formatted and translated through
   * errorBuilder, like the other errorBuilder-based factories.
   */
  public static ScriptException createSqlError(String msg, String... params) {
		return ExceptionWrapper.wrap(errorBuilder(msg, params).code(0x00060004).category(ErrorCategory.SQL).build());
  }
  
  /**
   * The text is formatted with Strings.format rather than format(), so it skips the translation
   * table and stays in English. The column name is also attached as the
   * "exception.required_columns" property.
   */
  public static ScriptException createMissingWhereColumnError(String column) {
		// Unlike the errorBuilder-based factories, this one never calls applyDefaults. Its code
		// and category are the same as createDataSourceRequiredError's.
		return ExceptionWrapper.wrap(new ArgumentException.Builder()
				.message(Strings.format("The query requires {0} in the where clause.", column))
				.code(0x00060002).category(ErrorCategory.DATA_SOURCE)
				.property("exception.required_columns", column).build());
  }
  
  /**
   * Same code and DATA_SOURCE category as createMissingWhereColumnError, but with translated text
   * and builder defaults and without the required-columns property.
   */
  public static ScriptException createDataSourceRequiredError(String msg, String... params) {
		return ExceptionWrapper.wrap(errorBuilder(msg, params)
				.code(0x00060002).category(ErrorCategory.DATA_SOURCE).build());
	}
  
  /**
   * Differs from createSqlError only in its code, 0x00060003 instead of 0x00060004, within the
   * same SQL category.
   */
  public static ScriptException createSqlUnsupportedError(String msg, String... params) {
		return ExceptionWrapper.wrap(errorBuilder(msg, params).category(ErrorCategory.SQL)
				.code(0x00060003).build());
	}
	
	/**
	 * Lets callers choose any code and category. For example, createErrorWithType(0x00060004,
	 * ErrorCategory.SQL, msg) sets the same code and category as createSqlError(msg).
	 */
	public static ScriptException createErrorWithType(int errorCode, ErrorCategory type, String msg, String... params) {
		return ExceptionWrapper.wrap(errorBuilder(msg, params).category(type).code(errorCode).build());
  }

	
}
