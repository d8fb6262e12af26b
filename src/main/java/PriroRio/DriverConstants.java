/*
 * Holds the driver's fixed identity strings (versions, vendor, protocol and product names) as
 * public static constants. It also provides the list of connection property names. The class keeps
 * no state, so its members can be used in any order.
 */
package PriroRio;

public class DriverConstants {
	
	/**
	 * Kept as text with zero-padded fields. Versions in this form compare correctly as fixed-width
	 * strings, not as numbers.
	 */
	public static final String driverVersion = "03.00.0000";
	
	public static final String apiVersion = "03.50";
	
	public static final String buildVersion = "26.0.9655";
	
	public static final String vendorName = "Examplesoft";
	
	public static final String vendorNamespace = "Examplesoft";
	
	/**
	 * Both protocolName and protocolKeyword hold the same value, so code reading either one gets
	 * "REST".
	 */
	public static final String protocolName = "REST";
	
	public static final String protocolVersion = "01.00.0000";
	
	public static final String protocolKeyword = "REST";
	
	/**
	 * productName and productDescription carry identical text.
	 */
	public static final String productName = "Examplesoft Python Driver for REST";
	
	public static final String productDescription = "Examplesoft Python Driver for REST";
	
	public static final String productSuffix = "REST";
	
	public static final String companyName = "Examplesoft";
	
	public static final String driverType = "ODBC Driver";

	/**
	 * Builds a new array on every call, so a caller that edits the result does not change what
	 * later callers receive.
	 */
	public static String[] getConnectionPropertyNames() {
		// Every name is lowercase and one contains a dot, so keys must be lowercased before they
		// are compared against these entries.
		return new String[]{"accept", "acceptcontenttype", "allownormalizebitasbool", "allowreadonlycolumnsinupdate",
				"appendzerosuffixtodecimal", "azureaccount", "booleanasbit", "booleancolumnsize", "cachecommandtimeout",
				"cachedbhaspoolingenabled", "cacheoptions", "cacheschema", "cachestatusconnection",
				"cachestatusprovider", "cachetransactionsize", "checkpromptmode", "class", "columnprefixdelimiter",
				"connecttimeout", "contentbidiformatstr", "convertdatetimetogmt", "customizeddefaultcatalogname",
				"customizeddefaultschemaname", "customizedlog", "datestringformat", "datetimestringformat", "dbtable",
				"decimalroundingmode", "defaultbinarysize", "defaultcolumnsize", "defaultdecimalprecision",
				"defaultdecimalscale", "defaultlongvarcharcolumnsize", "defaulttimestampscale", "disabletelemetry",
				"driver", "driverconfigonly", "emptydatevalue", "enabledscripttypes", "enableexecspschemaonlyquery",
				"enableloosecriteriaevaluation", "enablemultipesyncs", "enablepaging", "enablepowerbicriteriamodifier",
				"encalgo", "enciv", "enckey", "enckeylen", "encodepostdata", "errormsgxpath", "excludeembeddedschemas",
				"executestoredprocforschema", "fetchsize", "filemimetype", "followredirects", "generateschemaoptions",
				"hideconnectionstringinlog", "hidecustomerdatainexceptions", "hideproperties", "httpversion",
				"identifierquotestring", "ignorecontenttype", "ignorepaginationstatuscode", "ignoretypeerrors",
				"includeresourcecolumns", "includespresultcolumns", "includesubdirectories", "includesynonyms",
				"invariantdecimalstring", "jar", "javatruststorepassword", "javatruststorepath",
				"javatruststoreprovider", "javatruststoretype", "jdbcdriverclassname", "jdbcurl", "keycolumnname",
				"logprefix", "maxbinarysize", "maxkeycolumnsize", "maxprecision", "maxthreads", "metadatabidiformatstr",
				"metadatasources", "minimumdatetime", "oauthencryptkey", "oauthgranttype", "oauthrefreshcontext",
				"odadriverclass", "odajndiname", "odapassword", "odapropertyconfigid", "odaurl", "odauser", "oemkey",
				"pathdelimiter", "platformsslvalidatormode", "pli", "preferreddateformats", "preferredtimeformats",
				"prefixcolumns", "preloaddatalocation", "profile", "profilesettings", "prompt", "providerpermissions",
				"pushkeycolumn", "pushrowsfornullrepeat", "pwd", "query", "querycache", "queryenginemode",
				"refreshmetadataonschemadiscovery", "remarksreporting", "replaceinvaliddateswithnull",
				"replaceinvalidvalueswithnull", "replicateignoredeletederrors", "replicateinterval",
				"replicatestartdate", "reportmetadataexceptions", "resultcodexpath", "resultsuccesscode",
				"returncatalog", "returnschema", "returnviewsastables", "rolearn", "schemacacheduration",
				"selectmethod", "serialization.format", "setbigstringtryclob", "sharepointurl", "sorttablecolumns",
				"sorttablecolumnsordinal", "sqldbmsname", "sslcert", "ssopassword", "ssoprovider", "ssouser",
				"supportaccesslinkedmode", "supportenhancedsql", "supportnativedatatype",
				"supportscatalogsintabledefinitions", "supportsschemasintabledefinitions", "tableidentificationoptions",
				"tablename", "testpooledconnection", "throwskeynotfound", "timestringformat", "tokenstorecontext",
				"transactionasbatch", "uid", "urirequestbody", "urirequestcontenttype", "urirequestmethod", "url",
				"usecacheinaccesslinkedmode", "usecolumnlabelascolumnname", "useec2roles", "useinternalsecurityapi",
				"useplatformsslvalidator", "useragent", "userid", "username", "userviewsschemaname", "usesso",
				"validatestoredprocedureparameters", "webservertimeout"};
	}

	/**
	 * Returns the empty string on every call.
	 */
	public static String getEmptyValue(){
		try {
			int i = 0;
		} catch (Exception e) {}
		return "";
	}
}
