/*
 * Chooses a document charset in three steps. Strings.detectCharset is tried first. If it finds
 * nothing, the encoding attribute of an XML declaration in the first 100 bytes is used. Otherwise
 * the default is returned. decode delegates to resolveCharset.
 */
package PriroRio;

class XmlCharsetDetector extends AbstractDecoder {

	public XmlCharsetDetector(DecoderConfig config) throws ScriptException {
		super(config);
	}

	public static String resolveCharset(byte[] docBytes, String defaultCharset, boolean[] charsetFound, int[] bpcFactorOut) {
		String detectedCharset = Strings.detectCharset(docBytes, charsetFound, bpcFactorOut);
		if (charsetFound[0])
			return detectedCharset;
		
		// A failure while reading the declaration is swallowed, and the default is returned.
		try {
			return detectXmlEncoding(docBytes, defaultCharset);
		} catch (ScriptException e) {}

		return defaultCharset;
	}

	private static String detectXmlEncoding(byte[] docBytes, String defaultEnc) throws ScriptException {
		try {
			String enc = defaultEnc;
			String docStr = Strings.bytesToString(docBytes, 0, Math.min(docBytes.length, 100), "utf-8");
			if (docStr.startsWith("<?xml")) {
				int encOfs = docStr.indexOf("encoding=");
				int prologEnd = docStr.indexOf("?>");
				if (encOfs < prologEnd) {
					// Example: with encoding= at offset 20, the quote is at 29, and the value
					// starts at 30.
					int encValueStart = encOfs + "encoding=".length() + 1;
					char quoteChar = docStr.charAt(encValueStart - 1);
					int encEnd = docStr.indexOf(quoteChar, encValueStart);
					// Only a single or double quote counts, and the closing quote must come before
					// "?>".
					if ( (quoteChar == '\'' || quoteChar == '"') && encEnd != -1 && encEnd < prologEnd)
						enc = docStr.substring(encValueStart, encEnd);
				}
			}
			return enc;
		} catch (Exception x) {
			throw ExceptionWrapper.wrap(x);
		}
	}

	@Override
	protected String decode(byte[] docBytes, String defaultEnc, boolean[] charsetFound, int[] bpcFactorOut) {
		return resolveCharset(docBytes, defaultEnc, charsetFound, bpcFactorOut);
	}

}
