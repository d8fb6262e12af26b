package PriroRio;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Vector;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * The writer handles of a script, kept in the request's attributes under their names, and the
 * writing of one node through a handle.
 */
public class XmlWriterRegistry {
  /** The handle of that name; without a name, a new handle to the request's output. */
  public static XmlWriterHandle getWriter(ServerRequest request, String name) throws ScriptException {
    if (Strings.isNullOrEmpty(name)) {
      return new XmlWriterHandle(new StringWriter(), request);
    }
    Object handle = request.getAttribute(name);
    if (!(handle instanceof XmlWriterHandle)) {
      throw ExceptionWrapper.wrap(new ArgumentException(ErrorCategory.DATA_SOURCE, "Unknown writer handle: " + name));
    }
    return (XmlWriterHandle) handle;
  }

  /**
   * Writes one node. Types 1 to 7: ELEMENT (the first name, in its namespace), ENDELEMENT,
   * ATTRIBUTE (each name with its value and namespace), STRING, CDATA, COMMENT and RAW (each value).
   */
  public static void write(XmlWriterHandle handle, int type, Vector<String> name, Vector<String> value,
      Vector<String> namespace) throws ScriptException {
    XMLStreamWriter w = handle.writer;
    try {
      if (type == 1) {
        String ns = valueAt(namespace, 0);
        String[] qname = qname(name.get(0));
        if (ns == null) {
          w.writeStartElement(name.get(0));
        } else if (qname[0].isEmpty()) {
          w.writeStartElement("", qname[1], ns);
          w.writeDefaultNamespace(ns);
        } else {
          w.writeStartElement(qname[0], qname[1], ns);
          w.writeNamespace(qname[0], ns);
        }
      } else if (type == 2) {
        w.writeEndElement();
      } else if (type == 3) {
        for (int i = 0; i < name.size(); i++) {
          String ns = valueAt(namespace, i);
          String[] qname = qname(name.get(i));
          String text = valueAt(value, i) == null ? "" : value.get(i);
          if (ns == null) {
            w.writeAttribute(name.get(i), text);
          } else {
            if (!qname[0].isEmpty() && !ns.equals(w.getNamespaceContext().getNamespaceURI(qname[0]))) {
              w.writeNamespace(qname[0], ns);
            }
            w.writeAttribute(qname[0], ns, qname[1], text);
          }
        }
      } else {
        for (String text : value) {
          if (type == 4) {
            w.writeCharacters(text);
          } else if (type == 5) {
            w.writeCData(text);
          } else if (type == 6) {
            w.writeComment(text);
          } else {
            // close a pending start tag, then write the text as it is
            w.writeCharacters("");
            w.flush();
            handle.out.write(text);
          }
        }
      }
    } catch (XMLStreamException | IOException ex) {
      throw ExceptionWrapper.wrap(ex, ErrorCategory.DATA_SOURCE);
    }
  }

  private static String valueAt(Vector<String> values, int index) {
    return index < values.size() && !Strings.isNullOrEmpty(values.get(index)) ? values.get(index) : null;
  }

  private static String[] qname(String name) {
    int colon = name.indexOf(':');
    return new String[] {colon < 0 ? "" : name.substring(0, colon), name.substring(colon + 1)};
  }
}
