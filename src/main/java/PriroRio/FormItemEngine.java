package PriroRio;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Formats text for display: wraps it at word boundaries to the line width, shows at most
 * the line limit and heads it with the title, caption and label when they are set.</p>
 */
public class FormItemEngine
{
	public boolean suppressEvents = false;

	private final FormEventSink sink;
	private String text = "";
	private String name = "";
	private String label = "";
	private String title = "";
	private String caption = "";
	private int width = 60;
	private int limit = 88;
	private boolean enabled = true;
	private boolean visible = true;
	private List<String> lines = new ArrayList<String>();

	/**
	 * Constructor.
	 * @param sink where events are raised
	 * @param eventTarget the object the events are about
	 */
	public FormItemEngine(FormEventSink sink, Object eventTarget)
	{
		this.sink = sink;
	}

	public byte[] getBytes()
	{
		return getValue().getBytes(StandardCharsets.UTF_8);
	}

	public String getValue()
	{
		return compose(lines);
	}

	public void setText(String value) throws ProtocolException
	{
		text = value == null ? "" : value;
		format();
	}

	public int getCount()
	{
		return Math.min(lines.size(), Math.max(limit, 0));
	}

	public void setLimit(int value) throws ProtocolException
	{
		limit = value;
		format();
	}

	public String getName()
	{
		return name;
	}

	public void setName(String value) throws ProtocolException
	{
		name = value;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String value) throws ProtocolException
	{
		label = value;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String value) throws ProtocolException
	{
		title = value;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int value) throws ProtocolException
	{
		if(value < 1)
			throw new ProtocolException(Strings.format("Invalid width: {0}.", value));
		width = value;
		format();
	}

	public String getCaption()
	{
		return caption;
	}

	public void setCaption(String value) throws ProtocolException
	{
		caption = value;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean value) throws ProtocolException
	{
		enabled = value;
	}

	public void setVisible(boolean value) throws ProtocolException
	{
		visible = value;
	}

	/**
	 * Clears the text.
	 */
	public void reset() throws ProtocolException
	{
		setText("");
	}

	/**
	 * Formats a text the way the shown text is formatted, without keeping it.
	 * @param value text to format
	 * @return formatted text
	 */
	public String translate(String value) throws ProtocolException
	{
		return compose(wrap(value));
	}

	/**
	 * Raises the finished event with the formatted text.
	 */
	public void finish() throws ProtocolException
	{
		if(!suppressEvents)
			sink.notifyEventWithDetail(0, "Finished", getValue());
	}

	/**
	 * Drops the formatted lines.
	 */
	public void release() throws ProtocolException
	{
		lines = new ArrayList<String>();
	}

	/**
	 * Formats the current text again.
	 */
	public void initialize() throws ProtocolException
	{
		format();
	}

	public void dispose() throws ProtocolException
	{
		release();
	}

	private void format()
	{
		lines = wrap(text);
		if(suppressEvents)
			return;
		if(lines.size() > limit)
			sink.notifyWarning(1, Strings.format("Text cut to {0} of {1} lines.", getCount(), lines.size()));
		sink.notifyEvent(0, "Formatted");
	}

	private List<String> wrap(String value)
	{
		List<String> result = new ArrayList<String>();
		if(value == null || value.isEmpty())
			return result;
		for(String paragraph : value.split("\r?\n", -1))
		{
			StringBuilder line = new StringBuilder();
			for(String word : paragraph.trim().split("\\s+"))
			{
				while(word.length() > width)
				{
					if(line.length() > 0)
					{
						result.add(line.toString());
						line.setLength(0);
					}
					result.add(word.substring(0, width));
					word = word.substring(width);
				}
				if(word.isEmpty())
					continue;
				if(line.length() > 0 && line.length() + 1 + word.length() > width)
				{
					result.add(line.toString());
					line.setLength(0);
				}
				if(line.length() > 0)
					line.append(' ');
				line.append(word);
			}
			result.add(line.toString());
		}
		return result;
	}

	private String compose(List<String> value)
	{
		StringBuilder sb = new StringBuilder();
		for(String heading : new String[] { title, caption, label })
			if(!Strings.isNullOrEmpty(heading))
				sb.append(heading).append('\n');
		int count = Math.min(value.size(), Math.max(limit, 0));
		for(int i = 0; i < count; i++)
			sb.append(value.get(i)).append(i + 1 < count ? "\n" : "");
		return sb.toString();
	}
}
