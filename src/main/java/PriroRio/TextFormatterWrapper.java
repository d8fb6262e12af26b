package PriroRio;

/**
 * <p>This class wraps one FormItemEngine.</p>
 * 
 */
public class TextFormatterWrapper implements FormEventSink 
{
	private FormItemEngine engine = null;
	private FormEventListener listener = null;

	/**
	 * Constructor.	 
	 */
	public TextFormatterWrapper()
	{
		this(null);
	}
	
	/**
	 * Constructor.
	 * @param listener Event listener.
	 */
	public TextFormatterWrapper(FormEventListener listener)
	{
		this(listener, null);
	}
	
	/**
	 * Constructor.
	 * @param listener eventy listener
	 * @param eventTarget event target
	 */
	public TextFormatterWrapper(FormEventListener listener, Object eventTarget)
	{
		this.listener = listener;
		try
		{
			this.engine = new FormItemEngine(this, eventTarget == null ? this : eventTarget);
			engine.suppressEvents = true;
			engine.setVisible(false);
			engine.setText("");
			engine.setLimit(88);
			engine.setName("");
			engine.setLabel("");
			engine.setTitle("");
			engine.setWidth(60);
			engine.setCaption("");
			engine.setEnabled(false);
		}
		catch(ProtocolException ex)
		{
		}
		engine.suppressEvents = false;
	}
	
	public void setListener(FormEventListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Get bytes.
	 * @return bytes
	 */
	public byte[] getBytes()
	{
		return engine.getBytes();
	}
	
	/**
	 * Get value of item.
	 * @return value of item
	 */
	public String getValue()
	{
		return engine.getValue();
	}
	
	/**
	 * Set text to show.
	 * @param value text to show
	 */
	public void setText(String value)
	{
		try
		{
			engine.setText(value);
		}
		catch(ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}
	
	/**
	 * Get count of lines to show.
	 * @return lines count
	 */
	public int getCount()
	{
		return engine.getCount();
	}
	
	/**
	 * Set limit of lines to show.
	 * @param value lines limit.
	 */
	public void setLimit(int value)
	{
		try
		{
			engine.setLimit(value);
		}
		catch(ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}
	
	/**
	 * Get name of item.
	 * @return name
	 */
	public String getName()
	{
		return engine.getName();
	}
	
	/**
	 * Set name of item.
	 * @param value name
	 */
	public void setName(String value)
	{
		try
		{
			engine.setName(value);
		}
		catch(ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}
	
	/**
	 * Get label of item.
	 * @return label
	 */
	public String getLabel()
	{
		return engine.getLabel();
	}
	
	/**
	 * Set label of item.
	 * @param value label
	 */
	public void setLabel(String value)
	{
		try
		{
			engine.setLabel(value);
		}
		catch(ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}
	
	/**
	 * Get title of item.
	 * @return title
	 */
	public String getTitle()
	{
		return engine.getTitle();
	}
	
	/**
	 * Set title of item.
	 * @param value title
	 */
	public void setTitle(String value)
	{
		try
		{
			engine.setTitle(value);
		}
		catch(ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}
	
	/**
	 * Get width of item.
	 * @return width
	 */
	public int getWidth()
	{
		return engine.getWidth();
	}
	
	/**
	 * Set width of item.
	 * @param value width
	 */
	public void setWidth(int value)
	{
		try
		{
			engine.setWidth(value);
		}
		catch(ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}
	
	/**
	 * Get caption of item.
	 * @return caption
	 */
	public String getCaption()
	{
		return engine.getCaption();
	}
	
	/**
	 * Set caption of item.
	 * @param value caption
	 */
	public void setCaption(String value)
	{
		try
		{
			engine.setCaption(value);
		}
		catch(ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}
	
	/**
	 * Get enabled status of item.
	 * @return <b>true</b> if item is enabled.
	 */
	public boolean isEnabled()
	{
		return engine.isEnabled();
	}
	
	/**
	 * Set enabled status of item.
	 * @param value <b>true</b> if item is enabled.
	 */
	public void setEnabled(boolean value)
	{
		try
		{
			engine.setEnabled(value);
		}
		catch(ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}
	
	/**
	 * Reset.
	 */
	public void reset()
	{
		try
		{
			engine.reset();
		}
		catch(ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}
	
	/**
	 * Translate text value to translated text.	 
	 * @param value text to translate
	 * @return translated text
	 */
	public String translate(String value)
	{
		try
		{
			return engine.translate(value);
		}
		catch(ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}	
	
	/**
	 * Finish processing.
	 */
	public void finish()
	{
		try
		{
			engine.finish();
		}
		catch(ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}
	
	/**
	 * Release resources.
	 */
	public void release()
	{
		try
		{
			engine.release();
		}
		catch(ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}
	
	/**
	 * Initialize engine.
	 */
	public void initialize()
	{
		try
		{
			engine.initialize();
		}
		catch(ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}
	
	/**
	 * Dispose engine.
	 */
	public void dispose()
	{
		try
		{
			if(engine != null)
				engine.dispose();
		}
		catch(ProtocolException ex)
		{
			throw new MessageRuntimeException(ex);
		}
	}
	
	/**
	 * Handle framework event.
	 */
	@Override
	public void notifyEvent(int level, String mnemonic)
	{
		if(listener != null)
			listener.notifyEvent(level, mnemonic);
	}
	
	/**
	 * Handle framework event.
	 */
	@Override
	public void notifyEventWithDetail(int level, String mnemonic, String detail)
	{
		if(listener != null)
			listener.notifyEventWithDetail(level, mnemonic, detail);
	}
	
	/**
	 * Handle framework warning.
	 */
	@Override
	public void notifyWarning(int level, String message)
	{
		if(listener != null)
			listener.notifyWarning(level, message);
	}
}
