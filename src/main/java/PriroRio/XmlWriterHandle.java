package PriroRio;

import java.io.IOException;
import java.io.Writer;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * A writer handle: XML written node by node to a writer (a file the script host opened), or to
 * a request's output "xml", which is set when the handle is released.
 */
public class XmlWriterHandle {
  final Writer out;
  final XMLStreamWriter writer;
  private final ServerRequest request;

  /** request: the request whose output takes the XML on release, or null. */
  public XmlWriterHandle(Writer out, ServerRequest request) throws ScriptException {
    this.out = out;
    this.request = request;
    try {
      writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
    } catch (XMLStreamException ex) {
      throw ExceptionWrapper.wrap(ex, ErrorCategory.DATA_SOURCE);
    }
  }

  /** Closes the open elements and the writer. */
  public void release() throws ScriptException {
    try {
      writer.writeEndDocument();
      writer.close();
      out.close();
    } catch (XMLStreamException | IOException ex) {
      throw ExceptionWrapper.wrap(ex, ErrorCategory.DATA_SOURCE);
    }
    if (request != null) {
      request.setOutput("xml", out.toString());
    }
  }
}
