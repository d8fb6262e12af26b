/*
 * Writes one XML item through a writer from XmlWriterRegistry: the type parameter picks a code
 * from 1 to 7, repeated name, value and namespace parameters are gathered in request order, and
 * all of it goes to XmlWriterRegistry.write in one call.
 */
package PriroRio;

public class ElementWriter implements Command
{
	@Override
	public java.lang.String getDescription()
	{
		return ""; 
	}

	@Override
	public void execute(ServerRequest request) throws ScriptException
	{
		// Fetched before the try so the finally block can see it; if getWriter itself throws, that
		// finally block never runs.
		XmlWriterHandle handle = XmlWriterRegistry.getWriter(request, request.getParameter("handle"));

		try
		{
			int type = -1;

			// A missing or empty type means ELEMENT, and upper-casing makes the match
			// case-insensitive, so "cdata" becomes CDATA and then code 5.
			java.lang.String typeName = Strings.defaultIfEmpty(request.getParameter("type"), "ELEMENT").toUpperCase();
			if (typeName.equals("ELEMENT"))
				type = 1;
			else if (typeName.equals("ENDELEMENT"))
				type = 2;
			else if (typeName.equals("ATTRIBUTE"))
				type = 3;
			else if (typeName.equals("STRING"))
				type = 4;
			else if (typeName.equals("CDATA"))
				type = 5;
			else if (typeName.equals("COMMENT"))
				type = 6;
			else if (typeName.equals("RAW"))
				type = 7;
			else
			{
				throw ExceptionWrapper.wrap(new ArgumentException(ErrorCategory.DATA_SOURCE, "Unknown input type."));
			}

			// Each list keeps the index order of its parameter; an absent parameter gives an empty
			// list, which is still passed to write.
			java.util.Vector<java.lang.String> name = new java.util.Vector<java.lang.String>();
			int nameCount = request.getParameterCount("name");
			for (int i = 0; i < nameCount; i++)
				name.add(request.getParameter("name", i));

			java.util.Vector<java.lang.String> value = new java.util.Vector<java.lang.String>();
			int valueCount = request.getParameterCount("value");
			for (int i = 0; i < valueCount; i++)
				value.add(request.getParameter("value", i));

			java.util.Vector<java.lang.String> namespace = new java.util.Vector<java.lang.String>();
			int namespaceCount = request.getParameterCount("namespace");
			for (int i = 0; i < namespaceCount; i++)
				namespace.add(request.getParameter("namespace", i));

			XmlWriterRegistry.write(handle, type, name, value, namespace);
		}
		finally
		{
			// a writer obtained without a handle name is released after the call
			if (handle != null && Strings.isNullOrEmpty(request.getParameter("handle")))
				handle.release();
		}
	}

}
