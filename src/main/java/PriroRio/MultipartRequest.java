package PriroRio;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Facade over MessageBuilder. Every checked ProtocolException from the builder is rethrown as
 * MessageRuntimeException, so callers need no throws clause. Header and part indices are positions
 * in the builder's lists, as counted by getHeaderCount and getPartCount.
 */
public class MultipartRequest implements RequestCallback {
    
	private MessageBuilder delegate = null;
	private ResponseListener listener = null;

	/**
	 * Constructs an empty Multipart Request. 
	 * You can set listener later using setListener() method
	 */
    public MultipartRequest() { this(null); }

    /**
     * Constructs an Multipart Request and attach a listener to be notified of major
     * execution events.
     */
    public MultipartRequest(ResponseListener aListener )
    { this( aListener, null ); }
    
    /**
     * Constructs an Multipart Request and attach a listener to be notified of major
     * execution events.
     */
    public MultipartRequest(ResponseListener aListener, Object aContext)
	{
		listener = aListener;
		try {
			// With no context given, the request itself is passed as the context.
			delegate = new MessageBuilder(this, (aContext == null ? this : aContext));
			
			// Defaults are applied while initializing is set: streaming off, and empty subject,
			// message, sender and method.
			delegate.initializing = true;
			// default values
			delegate.setStreaming(false);
			delegate.setSubject("");
			delegate.setMessage("");
			delegate.setSender("");
			delegate.setMethod("");		
		} catch (ProtocolException ex) {}
		// The flag is cleared after the catch, so it is reset even when a default setter throws.
		delegate.initializing = false;
	}
    
    /**
	 * Sets Listener that will be notified of major execution events
     * @param  aListener  the listener to set to
	 */
    public void setListener(ResponseListener aListener) { 
    	// The listener may be null; notifications are then dropped.
    	listener = aListener; 
    }
    
    /**
     * Returns HTTP message subject
     * @return String HTTP message subject
     */
    public String getSubject() {  
		return delegate.getSubject(); 
    }
    
    /**
     * Sets HTTP message subject
     * @param  aSubject  HTTP message subject to set
     */
    public void setSubject(String aSubject) { 
    	try {
			delegate.setSubject(aSubject);
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}  
    }
    
    /**
     * Returns HTTP message text
     * @return String HTTP message text
     */
    public String getMessage() {  
		return delegate.getMessage(); 
    }
    
    /**
     * Sets HTTP message text
     * @param  aMessage  HTTP message text to set
     */
    public void setMessage(String aMessage) { 
    	try {
			delegate.setMessage(aMessage);
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}  
    }
    
    /**
     * Returns HTTP message sender's name
     * @return String HTTP message sender's name
     */
    public String getSender() {  
		return delegate.getSender(); 
    }
    
    /**
     * Sets HTTP message sender's name
     * @param  aSender  String  HTTP message sender's name to set
     */
    public void setSender(String aSender) { 
    	try {
			delegate.setSender(aSender);
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}  
    }

    /**
	 * Returns HTTP payload
	 * @return byte[]  HTTP payload
	 */
	public byte[] getPayload()   {
		return delegate.getPayload();
	}
	
	/**
	 * Sets HTTP payload
	 * @param  aPayload  HTTP payload to set
	 */
	public void setPayload(byte[] aPayload) {
		try {
			// The array is cloned so that later changes by the caller do not reach the message.
			// Null is passed through.
			delegate.setPayload(aPayload == null ? null : aPayload.clone());
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}
	}
	
	/**
	 * Sets HTTP payload from a range of a byte array
	 * @param  payload  HTTP payload to set
	 * @param  num_bytes_to_skip int  number of bytes to skip
	 * @param  length int length of array to set
	 */
	public void setPayloadRange(byte[] payload, int num_bytes_to_skip, int length) {
		try {
			// The slice is handed over directly, without the clone that setPayload makes.
			delegate.setPayload( ByteUtil.slice(payload, num_bytes_to_skip, length) );
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}
	}
	
	/**
	 * Sets HTTP payload with String
	 * @param  aPayload  String  HTTP payload to set
	 */
	public void setPayloadText(String aPayload) {
		try {
			// Encoded with the message charset, as setPartText is.
			delegate.setPayload( ByteUtil.toBytes(aPayload, delegate.getCharset()) );
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}
	}

	/**
	 * Removes Header located in specified index
	 * @param  index  index to remove Header in
	 * @see #getHeaderCount()
	 */
	public void removeHeader(int index) {
		// Later index-based calls see the list as it is after the removal.
		delegate.getHeaders().remove(index);
	}

	/**
	 * Removes all Headers in Multipart request
	 */
	public void clearHeaders() {
		delegate.getHeaders().clear();
	}
	
	/**
	 * Adds empty HTTP Header to the end of Headers array
	 * later, you can set its name/value 
	 */
	public void addEmptyHeader() {
		// Name and value are set afterwards through setHeaderName and setHeaderValue at index
		// getHeaderCount() - 1.
		HeaderEntry hdrentry = new HeaderEntry();
		delegate.getHeaders().add(hdrentry);
	}

	/**
	 * Adds HTTP Header (name and value)
	 * @param name the name of the newly added Header
	 * @param value the value of the newly added Header
	 * @see #getHeaderCount()
	 * @see #getHeaderName(int)
	 * @see #getHeaderValue(int)
	 * @see #setHeaderName(int,String)
	 * @see #setHeaderValue(int,String)
	 */
	public void addHeader(String name, String value) {
		HeaderEntry hdrentry = new HeaderEntry(name, value);
		delegate.getHeaders().add(hdrentry);
	}

	/**
	 * Returns count of HTTP headers
	 * @see #getHeaderName(int)
	 * @see #setHeaderName(int,String)
	 * @see #getHeaderValue(int)
	 * @see #setHeaderValue(int,String)
	 */
	public int getHeaderCount() {
		return delegate.getHeaders().size();
	}
	
	/**
	 * Returns HTTP Header name in specified index
	 * @param  index  Integer index
	 * @return String HTTP Header name in specified index
	 * @see #getHeaderCount()
	 * @see #setHeaderName(int,String)
	 * @see #getHeaderValue(int)
	 * @see #setHeaderValue(int,String)
	 */
	public String getHeaderName(int index) {
		return delegate.getHeaders().get(index).getName();
	}
	
	/**
	 * Sets name of HTTP Header with specified index
	 * @param  index  Integer index
	 * @param  name  String  new HTTP Header name
	 * @see #getHeaderCount()
	 * @see #getHeaderName(int)
	 * @see #getHeaderValue(int)
	 * @see #setHeaderValue(int,String)
	 */
	public void setHeaderName(int index, String name) {
		try {
			delegate.getHeaders().get(index).setName(name);
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}
	}
		
	/**
	 * Returns HTTP HeaderValue in specified index
	 * @param  index  Integer index
	 * @return String HeaderValue in specified index
	 * @see #getHeaderCount()
	 * @see #getHeaderName(int)
	 * @see #setHeaderName(int,String)
	 * @see #setHeaderValue(int,String)
	 */
	public String getHeaderValue(int index) {
		return delegate.getHeaders().get(index).getValue();
	}

	/**
	 * Sets value of HTTP Header with specified index
	 * @param  index  Integer index
	 * @param  value  String  new HTTP Header value
	 * @see #getHeaderCount()
	 * @see #getHeaderName(int)
	 * @see #setHeaderName(int,String)
	 * @see #getHeaderValue(int)
	 */
	public void setHeaderValue(int index, String value) {
		try {
			delegate.getHeaders().get(index).setValue(value);
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}
	}
	
	/**
	 * Return HTTP method name
	 * @return HTTP method name
	 * @see #setMethod(String)
	 */
	public String getMethod() {
		return delegate.getMethod();
	}
	
	/**
	 * Sets HTTP method name
	 * @param aMethod  name of the method in this request
	 * @see #getMethod()
	 */
	public void setMethod(String aMethod)  {
		try {
			delegate.setMethod(aMethod);
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}
	}

	/**
	 * Removes part located in specified index
	 * @param  index  index to remove part in
	 * @see #getPartCount()
	 */
	public void removePart(int index) {
		delegate.getParts().remove(index);
	}
	
	/**
	 * Removes all parts in Multipart request
	 */
	public void clearParts() {
		delegate.getParts().clear();
	}
	
	/**
	 * Adds empty part to the end of Parts array
	 * later, you can set its content/contentType/charset
	 */
	public void addEmptyPart() {
		// Filled in afterwards through the setPart methods at index getPartCount() - 1.
		PartEntry partEntry = new PartEntry();
		delegate.getParts().add(partEntry);
	}
		
	/**
	 * Adds text part
	 * @param value The content.
	 * @see #getPartMimeType(int)
	 * @see #getPartBytes(int)
	 * @see #getPartCharset(int)
	 * @see #setPartMimeType(int,String)
	 * @see #setPartBytes(int,byte[])
	 * @see #setPartCharset(int,String)
	 */
	public void addPart(String value) {
		PartEntry partEntry = new PartEntry(value);
		delegate.getParts().add(partEntry);
	}
	
	/**
	 * Adds bytes part
	 * @param value The data
	 * @see #setPartBytes(int,byte[])
	 * @see #getPartBytes(int)
	 */
	public void addBytesPart(byte[] value) {
		// Cloned as in setPayload. Null is passed through.
		PartEntry partEntry = new PartEntry(value == null ? null : value.clone());
		delegate.getParts().add(partEntry);
	}
	
	/**
	 * Adds InputStream part
	 * @param anInputStream The input stream.
	 * @see #getPartBytes(int)
	 */
	public void addStreamPart(InputStream anInputStream) {
		// The stream is stored without being read here.
		PartEntry partEntry = new PartEntry(anInputStream);
		delegate.getParts().add(partEntry);
	}
	
	/**
	 * Adds named InputStream part
	 * @param anInputStream The input stream.
	 * @param aPartName The part name.
	 * @see #getPartBytes(int)
	 */
	public void addNamedStreamPart(InputStream anInputStream, String aPartName) {
		PartEntry partEntry = new PartEntry(anInputStream, aPartName);
		delegate.getParts().add(partEntry);
	}
	
	/**
	 * Returns parts count
	 * @return  parts count
	 */
	public int getPartCount() {
		return delegate.getParts().size();
	}
	
	/**
	 * Returns part name for the specified part (index)
	 * @return  The part name.
	 * @param index  The part index.
	 */
	public String getPartName(int index) {
		return delegate.getParts().get(index).getName();
	}
	
	/**
	 * Sets part name
	 * @see #getPartCount()
	 */
	public void setPartName(int index, String value) {
		try {
			delegate.getParts().get(index).setName(value);
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}
	}
	
	/**
	 * Returns part file name for the specified part (index)
	 * @return  The part file name.
	 * @param index  The part index.
	 */
	public String getPartFileName(int index) {
		return delegate.getParts().get(index).getFileName();
	}
	
	/**
	 * Sets part file name
	 * @see #getPartCount()
	 */
	public void setPartFileName(int index, String value) {
		try {
			delegate.getParts().get(index).setFileName(value);
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}
	}

	/**
	 * Returns part content type
	 * @see #getPartCount()
	 */
	public String getPartContentType(int index) {
		return delegate.getParts().get(index).getContentType();
	}
	
	/**
	 * Sets part content type
	 * @see #getPartCount()
	 */
	public void setPartContentType(int index, String value) {
		try {
			delegate.getParts().get(index).setContentType(value);
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}
	}
		
	/**
	 * Returns part charset
	 * @param  index  The index
	 * @see #setPartCharset(int,String)
	 */
	public String getPartCharset(int index) {
		return delegate.getParts().get(index).getCharset();
	}
			
	/**
	 * Sets part charset
	 * @param  index  The index
	 * @see #getPartCharset(int)
	 */
	public void setPartCharset(int index, String charset) {
		try {
			delegate.getParts().get(index).setCharset(charset);
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}
	}

	/**
	 * Return Part Encoding
	 * @see #setPartEncoding(int,String)
	 */
	public String getPartEncoding(int index) {
		return delegate.getParts().get(index).getEncoding();
	}
	
	/**
	 * Sets Part encoding
	 * @see #getPartEncoding(int)
	 */
	public void setPartEncoding(int index, String value) {
		try {
			delegate.getParts().get(index).setEncoding(value);
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}
	}

	/**
	 * Returns part header value
	 * @see #getPartCount()
	 */
	public String getPartHeaderValue(int index) { 
		return delegate.getParts().get(index).getHeaderValue();
	}
	
	/**
	 * Sets part header value
	 * @see #getPartCount()
	 */
	public void setPartHeaderValue(int aIndex, String value) {
		try {
			delegate.getParts().get(aIndex).setHeaderValue(value);
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}
	}
			
	/**
	 * Return part contents in bytes
	 * @param  index  The index
	 * @return byte[]
	 * @see #setPartBytes(int,byte[])
	 */
	public byte[] getPartBytes(int index) {
		try {
			return delegate.getParts().get(index).getBytes();
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}
	}

	/**
	 * Returns part content in string, decoded with the message charset
	 * @param  index  The index
	 * @return String
	 * @see #getPartBytes(int)
	 */
	public String getPartString(final int index) {
		// An empty charset decodes with the platform default. An unsupported charset is reported
		// as a MessageRuntimeException that names it.
		final String charset= delegate.getCharset();
		try {
			byte[] bytes = delegate.getParts().get(index).getBytes();
			if (!"".equals(charset))
				return  new String(bytes,charset);
			else
				return  new String(bytes);
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		} catch (UnsupportedEncodingException e) {
			throw new MessageRuntimeException(new ProtocolException("Cannot get Parts_DecodedString as String using charset '"+charset+"'. "+e.getMessage()));
		}
	}
	
	/**
	 * Sets part bytes
	 * @see #getPartCount()
	 */
	public void setPartBytes(int index, byte[] value) {
		// Cloned so the caller's array stays separate. Null is passed through.
		try {
			delegate.getParts().get(index).setBytes(value == null ? null : value.clone());
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}
	}
	
	/**
	 * Sets part bytes from a range of a byte array
	 * @param  payload  data to set
	 * @param  num_bytes_to_skip int  number of bytes to skip
	 * @param  length int length of array to set
	 */
	public void setPartBytesRange(int index, byte[] payload, int num_bytes_to_skip, int length) {
		// The slice is used directly, without a clone.
		try {
			delegate.getParts().get(index).setBytes(ByteUtil.slice(payload, num_bytes_to_skip, length));
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}
	}
	
	/**
	 * Sets part text
	 * @see #getPartCount()
	 */
	public void setPartText(int index, String value) {
		// Encodes with the message charset, which getPartString decodes with. The value must not
		// be null.
		try {
			delegate.getParts().get(index).setBytes( ByteUtil.toBytes(value, delegate.getCharset()) );
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}
	}
	
	/**
	 * Returns part length
	 */
    public int getPartLength(int index) {
    	return delegate.getParts().get(index).getLength();
	}

	/**
	 * Sets part limit, that is maximum size of the part
	 */
    public void setPartLimit(int index, int limit) {
		try {
			delegate.getParts().get(index).setLimit(limit);
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}
	}

    /**
     * Returns part description
	 */
    public String getPartDescription(int index) {
    	return delegate.getParts().get(index).getDescription();
	}

	/**
	 * Sets part description
	 */
    public void setPartDescription(int index, String description) {
    	try {
    		delegate.getParts().get(index).setDescription(description);
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}
	}

    public String getPartTransferEncoding(int index) {	
		return delegate.getParts().get(index).getTransferEncoding();	
	}

	/**
	 * Sets Content-Transfer-Encoding for this part
	 */
    public void setPartTransferEncoding(int index, String transferEncoding) {	
    	try {
    		delegate.getParts().get(index).setTransferEncoding(transferEncoding);
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}	
	}

    
    public String getPartMimeType(int index) {	
    	return delegate.getParts().get(index).getMimeType();	
	}

	/**
	 * Sets Content-Type for this part
	 */
    public void setPartMimeType(int index, String mimeType) {	
    	try {
    		delegate.getParts().get(index).setMimeType(mimeType);
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}	
	}
    
    /**
	 * Returns Java InputStream to read part value
	 */
    public InputStream getPartStream(int index) {
		return delegate.getParts().get(index).getStream();	
	}

	/**
	 * Sets input stream for the part
	 */
    public void setPartStream(int index, InputStream anInputStream) {	
    	try {
    		delegate.getParts().get(index).setStream(anInputStream);
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}	
	}
	
    /**
	 * Returns part size in bytes
	 * @return  part size in bytes
	 */
	public int getPartSize(int index) {
		return delegate.getParts().get(index).getSize();
	}

    /**
	 * Returns value of specified property
	 * 
	 */
	public String getProperty(String pName) {
		try {
			return delegate.getProperty( pName );
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException( ex);
		}
	}
    
    /**
	 * Parses buffered Multipart Response
	 */
    public void process() { 
    	try {
			delegate.process();
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}
    }
    
     /**
	 * Attach an InputStream to parse
	 * The opposite is <tt>reset()</tt>
	 * @param  anInputStream  The input stream to set to
	 * @see #reset()
	 */
    public void setInput(InputStream anInputStream) {
		try {
			// The input stays attached until reset releases it.
			delegate.setInput(anInputStream);
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}
	}
    
    /**
     * Releases links to the input stream and parser buffer
	 */
    public  void reset() {
		try {
			delegate.reset();
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}
	}
    
    /**
     * Returns part content
     * @return part content
     */
    public byte[] getBytes(int index) {
    	try {
			return delegate.getBytes(index);
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}
    }
    
    /**
     * Returns part content converted to string
     * @return part content converted to string
     */
    public String getString(int index) {
    	try {
			return delegate.getString(index);
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}
    }
    
    /**
     * Writes part to stream
     */
    public void writePart(int index, OutputStream outStream) {
    	try {
    		delegate.writePart(index, outStream);
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}
    }
    
    public void release() {
    	try {
    		delegate.release();
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}
    }
    
    public void writeTo(OutputStream outStream) {	
    	try {
    		delegate.writeTo(outStream);
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}	
	}
    
    public void finish() {
    	try {
    		delegate.finish();
		} catch (ProtocolException ex) {
			throw new MessageRuntimeException(ex);
		}
    }

    /**
     * Force cleanup on unprocessed parts
     */
    public void cleanup() {
	    try
	    {
		    delegate.cleanup();
	    } catch (ProtocolException e)
	    {
		    throw new MessageRuntimeException(e);
	    }
    }

    public void dispose() {
	    try
	    {
		    delegate.dispose();
	    } catch (ProtocolException e)
	    {
		    throw new MessageRuntimeException(e);
	    }
    }

    public void close() {
		try{
			// Close checks for a missing builder before using it.
			if(delegate!=null)delegate.close();
		}catch(ProtocolException ex){
			throw new MessageRuntimeException(ex);
		}
	}
   
    // ---------------- Listener notifications --------
    
	/**
	 * Forwards a status to the listener
	 * @param statusCode status code
	 * @param reasonLine textual description of status code
	 */
	public void notifyStatus(int statusCode, String reasonLine) {
		// Without a listener, status, data and progress notifications are all dropped.
		if (listener != null)
			listener.onStatus(statusCode, reasonLine);
	}

	/**
	 * Implementation of RequestCallback method
	 * @param statusCode  status code
	 * @param eventName   event name
	 * @param eventData	  event data
	 */
	@Override
	public void onData(int statusCode, String eventName, byte[] eventData) {
		// Event data is forwarded as it is, without the copy made for payloads.
		if (listener != null)
			listener.onData(statusCode, eventName, eventData);
	}

	/**
	 * Implementation of RequestCallback method
	 *
	 * @param statusCode status code
	 */
	@Override
	public void onProgress(int statusCode) {
		if (listener != null)
			listener.onProgress(statusCode);
	}	
}
