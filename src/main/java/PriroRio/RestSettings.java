/*
 * Exposes the settings of a RestEngine it creates and owns, and relays that engine's events.
 * Getters and setters delegate to the engine, and the calls that can throw the checked
 * ProtocolException rethrow it as the unchecked MessageRuntimeException. Format, header mode and
 * line ending also have name forms that map between fixed strings and the int constants. The
 * engine receives this object as its event sink, and each event is passed on to the listener when
 * one is set.
 */
package PriroRio;

public class RestSettings implements RestEngineEvents
{
	/** Format value for XML. */
	public static final int FORMAT_XML = 0;
	/** Format value for JSON. */
	public static final int FORMAT_JSON = 1;
	/** Format value for HL7. */
	public static final int FORMAT_HL7 = 6;
	/** Header mode value for XML. */
	public static final int HEADER_MODE_XML = 0;
	/** Header mode value for JSON. */
	public static final int HEADER_MODE_JSON = 1;
	/** Header mode value for HL7. */
	public static final int HEADER_MODE_HL7 = 6;

	/** No line ending. */
	public static final int LINE_ENDING_NONE = 0;
	/** Carriage return (CR) line ending. */
	public static final int LINE_ENDING_CR = 1;
	/** Line feed (LF) line ending. */
	public static final int LINE_ENDING_LF = 2;
	/** Carriage return + line feed (CR/LF) line ending. */
	public static final int LINE_ENDING_CRLF = 3;
	/**
	 * Set once by the constructor; every method uses it without a null check except dispose.
	 */
	private RestEngine engine = null;
	/**
	 * May be null; each event method checks it, and setListener can replace it at any time, which
	 * affects later events only.
	 */
	private RestListener listener = null;

	/**
	 * Same as a null listener and a null user object, so the engine then gets this object as its
	 * user object.
	 */
	public RestSettings()
	{
		this(null);
	}

	/**
	 * @param l listener that receives the engine events */
	public RestSettings(RestListener l)
	{
		this(l, null);
	}

	/**
	 * When userObj is null the engine receives this object both as event sink and as user object.
	 * initializing is true only while strict mode, the flag and trimming are switched off; if one
	 * of those calls throws, the exception is dropped and the defaults after it in the try are not
	 * applied.
	 */
	public RestSettings(RestListener l, Object userObj)
	{
		listener = l;
		try
		{
			engine = new RestEngine(this, userObj == null ? this : userObj);
			engine.initializing = true;
			engine.setStrict(false);
			engine.setFlagEnabled(false);
			engine.setTrimEnabled(false);
		}
		catch (ProtocolException ex)
		{
		}
		// Placed outside the try, so it is reached whether or not a default setter threw.
		engine.initializing = false;
	}

	public void setListener(RestListener l)
	{
		listener = l;
	}

	public String getFormat()
	{
		return engine.getFormat();
	}

	/**
	 * Like the other wrapping methods, this turns ProtocolException into MessageRuntimeException
	 * so that callers need no throws clause or catch.
	 */
	public void setFormat(String value)
	{
		try
		{
			engine.setFormat(value);
		}
		catch (ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}

	public String getEncoding()
	{
		return engine.getEncoding();
	}

	public void setEncoding(String value)
	{
		try
		{
			engine.setEncoding(value);
		}
		catch (ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}

	/**
	 * Returns the raw int; getFormatName maps it to a name.
	 */
	public int getFormatType()
	{
		return engine.getFormatType();
	}

	/**
	 * Returns the format value as its name: "XML", "JSON" or "HL7".
	 *
	 * @return String */
	public String getFormatName()
	{
		try
		{
			// Only 0, 1 and 6 have names, so a value such as 3 reaches the default branch, and its
			// ProtocolException is caught below and rethrown as MessageRuntimeException. Example:
			// 6 gives "HL7".
			int val = getFormatType();
			switch (val)
			{
				case FORMAT_XML:
					return "XML";
				case FORMAT_JSON:
					return "JSON";
				case FORMAT_HL7:
					return "HL7";
				default:
					throw new ProtocolException("The Enum value '" + val + "' is invalid.");
			}
		}
		catch (ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}

	public void setFormatType(int value)
	{
		try
		{
			engine.setFormatType(value);
		}
		catch (ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}

	/**
	 * Sets the format by name: "XML", "JSON" or "HL7" (case insensitive).
	 *
	 * @param val the format name */
	public void setFormatName(String val)
	{
		try
		{
			// The null test comes first because equalsIgnoreCase is called on val. Example: "json"
			// matches the second branch and calls setFormatType(1).
			if (val == null)
				throw new ProtocolException("The Enum string value can't be null.");
			if (val.equalsIgnoreCase("XML"))
				setFormatType(FORMAT_XML);
			else if (val.equalsIgnoreCase("JSON"))
				setFormatType(FORMAT_JSON);
			else if (val.equalsIgnoreCase("HL7"))
				setFormatType(FORMAT_HL7);
			else
				throw new ProtocolException("The Enum string value '" + val + "' is invalid.");
		}
		catch (ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}

	public String getCharset()
	{
		return engine.getCharset();
	}

	public void setCharset(String value)
	{
		try
		{
			engine.setCharset(value);
		}
		catch (ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}

	public String getDelimiter()
	{
		return engine.getDelimiter();
	}

	public void setDelimiter(String value)
	{
		try
		{
			engine.setDelimiter(value);
		}
		catch (ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}

	/**
	 * Uses the same three values as the format, 0, 1 and 6, but is a separate engine property.
	 */
	public int getHeaderMode()
	{
		return engine.getHeaderMode();
	}

	/**
	 * Returns the header mode as its name: "XML", "JSON" or "HL7".
	 *
	 * @return String */
	public String getHeaderModeName()
	{
		try
		{
			int val = getHeaderMode();
			switch (val)
			{
				case HEADER_MODE_XML:
					return "XML";
				case HEADER_MODE_JSON:
					return "JSON";
				case HEADER_MODE_HL7:
					return "HL7";
				default:
					throw new ProtocolException("The Enum value '" + val + "' is invalid.");
			}
		}
		catch (ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}

	public void setHeaderMode(int value)
	{
		try
		{
			engine.setHeaderMode(value);
		}
		catch (ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}

	/**
	 * Sets the header mode by name: "XML", "JSON" or "HL7" (case insensitive).
	 *
	 * @param val the header mode name */
	public void setHeaderModeName(String val)
	{
		try
		{
			if (val == null)
				throw new ProtocolException("The Enum string value can't be null.");
			// Example: "Hl7" sets header mode 6; a null or unmatched name throws
			// MessageRuntimeException.
			if (val.equalsIgnoreCase("XML"))
				setHeaderMode(HEADER_MODE_XML);
			else if (val.equalsIgnoreCase("JSON"))
				setHeaderMode(HEADER_MODE_JSON);
			else if (val.equalsIgnoreCase("HL7"))
				setHeaderMode(HEADER_MODE_HL7);
			else
				throw new ProtocolException("The Enum string value '" + val + "' is invalid.");
		}
		catch (ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}

	public boolean isFlagEnabled()
	{
		return engine.isFlagEnabled();
	}

	/**
	 * The constructor switches this off when the engine is created; a call here afterwards
	 * overrides that default.
	 */
	public void setFlagEnabled(boolean value)
	{
		try
		{
			engine.setFlagEnabled(value);
		}
		catch (ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}

	public String getFilter()
	{
		return engine.getFilter();
	}

	public void setFilter(String value)
	{
		try
		{
			engine.setFilter(value);
		}
		catch (ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}

	/**
	 * Read-only here, since the class has no setLimit.
	 */
	public int getLimit()
	{
		return engine.getLimit();
	}

	public int getBufferSize()
	{
		return engine.getBufferSize();
	}

	public void setBufferSize(int value)
	{
		try
		{
			engine.setBufferSize(value);
		}
		catch (ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}

	public int getLineEndingType()
	{
		return engine.getLineEndingType();
	}

	/**
	 * Returns the line ending as its name: "NONE", "CR", "LF" or "CRLF".
	 *
	 * @return String */
	public String getLineEndingName()
	{
		try
		{
			// Example: 3 gives "CRLF"; any value outside 0 to 3 throws MessageRuntimeException
			// through the catch below.
			int val = getLineEndingType();
			switch (val)
			{
				case LINE_ENDING_NONE:
					return "NONE";
				case LINE_ENDING_CR:
					return "CR";
				case LINE_ENDING_LF:
					return "LF";
				case LINE_ENDING_CRLF:
					return "CRLF";
				default:
					throw new ProtocolException("The Enum value '" + val + "' is invalid.");
			}
		}
		catch (ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}

	public void setLineEndingType(int value)
	{
		try
		{
			engine.setLineEndingType(value);
		}
		catch (ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}

	/**
	 * Sets the line ending by name: "NONE", "CR", "LF" or "CRLF" (case insensitive).
	 *
	 * @param val the line ending name */
	public void setLineEndingName(String val)
	{
		try
		{
			if (val == null)
				throw new ProtocolException("The Enum string value can't be null.");
			// Example: "lf" calls setLineEndingType(2).
			if (val.equalsIgnoreCase("NONE"))
				setLineEndingType(LINE_ENDING_NONE);
			else if (val.equalsIgnoreCase("CR"))
				setLineEndingType(LINE_ENDING_CR);
			else if (val.equalsIgnoreCase("LF"))
				setLineEndingType(LINE_ENDING_LF);
			else if (val.equalsIgnoreCase("CRLF"))
				setLineEndingType(LINE_ENDING_CRLF);
			else
				throw new ProtocolException("The Enum string value '" + val + "' is invalid.");
		}
		catch (ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}

	public boolean isTrimEnabled()
	{
		return engine.isTrimEnabled();
	}

	/**
	 * Off after construction, like the flag.
	 */
	public void setTrimEnabled(boolean value)
	{
		try
		{
			engine.setTrimEnabled(value);
		}
		catch (ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}

	public void setTimeZoneName(String value)
	{
		try
		{
			engine.setTimeZoneName(value);
		}
		catch (ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}

	/**
	 * @param paramName The name of the parameter.
	 *
	 * @return The corresponding parameter value */
	public String getParameter(String paramName)
	{
		// Wrapped because the engine's getter throws ProtocolException, unlike getFormat or
		// getCharset, which return directly.
		try
		{
			return engine.getParameter(paramName);
		}
		catch (ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}

	public String getTimeZone()
	{
		try
		{
			return engine.getTimeZone();
		}
		catch (ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}

	public void setHeader(java.lang.String value)
	{
		try
		{
			engine.setHeader(value);
		}
		catch (ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}

	public void setFooter(java.lang.String value)
	{
		try
		{
			engine.setFooter(value);
		}
		catch (ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}

	public void setPrefix(java.lang.String value)
	{
		try
		{
			engine.setPrefix(value);
		}
		catch (ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}

	public void setInputStream(java.io.InputStream value)
	{
		try
		{
			engine.setInputStream(value);
		}
		catch (ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}

	/**
	 * Delegates to the engine, so what gets cleared is decided there; the listener stays set.
	 */
	public void reset()
	{
		try
		{
			engine.reset();
		}
		catch (ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}

	public void setSuffix(java.lang.String value)
	{
		try
		{
			engine.setSuffix(value);
		}
		catch (ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}

	public void setSource(java.io.InputStream value)
	{
		try
		{
			engine.setSource(value);
		}
		catch (ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}

	public void setOutputStream(java.io.OutputStream value)
	{
		try
		{
			engine.setOutputStream(value);
		}
		catch (ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}

	public void close()
	{
		try
		{
			engine.close();
		}
		catch (ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}

	/**
	 * Skips a null engine; engine stays assigned afterwards, so later calls on this object still
	 * reach the disposed engine.
	 */
	public void dispose()
	{
		try
		{
			if (engine != null)
			{
				engine.dispose();
			}
		}
		catch (ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}

	// Engine events are forwarded to the listener, if one is set.

	@Override
	public void onHeader(String name, String value, int index, String text)
	{
		// Events that arrive while no listener is set are dropped, not kept for a listener set
		// later.
		if (listener != null)
		{
			listener.onHeader(name, value, index, text);
		}
	}

	@Override
	public void onEndElement(String name, String value, String text)
	{
		if (listener != null)
		{
			listener.onEndElement(name, value, text);
		}
	}

	@Override
	public void onEndDocument()
	{
		if (listener != null)
		{
			listener.onEndDocument();
		}
	}

	@Override
	public void onLog(String name, String value, int index, String text)
	{
		if (listener != null)
		{
			listener.onLog(name, value, index, text);
		}
	}

	@Override
	public void onError(int code, String message)
	{
		// If no listener is set, this class reports the error nowhere else.
		if (listener != null)
		{
			listener.onError(code, message);
		}
	}

	@Override
	public void onPrefixMapping(String name, String value)
	{
		if (listener != null)
		{
			listener.onPrefixMapping(name, value);
		}
	}

	@Override
	public void onStartElement(String name, String value, String namespace, String text)
	{
		if (listener != null)
		{
			listener.onStartElement(name, value, namespace, text);
		}
	}

	@Override
	public void onTransfer(String name, String value, String text)
	{
		if (listener != null)
		{
			listener.onTransfer(name, value, text);
		}
	}

	@Override
	public void onAttribute(String name, String value, String text)
	{
		if (listener != null)
		{
			listener.onAttribute(name, value, text);
		}
	}

	@Override
	public void onCharacters(String text)
	{
		if (listener != null)
		{
			listener.onCharacters(text);
		}
	}

	@Override
	public void onInstruction(String name, String value, String namespace, String text)
	{
		if (listener != null)
		{
			listener.onInstruction(name, value, namespace, text);
		}
	}

	@Override
	public void onStatus(int code, String name, int index, String value, String namespace,
			String prefix, String text, int flags)
	{
		// All eight arguments pass through in the same order.
		if (listener != null)
		{
			listener.onStatus(code, name, index, value, namespace, prefix, text, flags);
		}
	}

}
