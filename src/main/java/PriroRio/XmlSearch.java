package PriroRio;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * The streaming search for an absolute path of name and "*" steps, each after "/" or "//" (/a/b,
 * /a/*, //a/b, /a//b): it reads the XML once and emits an item for each element at the path, with
 * the xpath and xname the DOM search gives, without building a document. A name step matches the
 * local name, as the DOM search does. Without recurseNodes a match inside an earlier match is left
 * out. No node text is kept, so preserveWhitespace changes nothing here.
 */
public class XmlSearch {
  private final String xml;
  private final boolean preserveWhitespace;
  private final String[] paths;

  public XmlSearch(String xml, boolean preserveWhitespace, String[] paths) {
    this.xml = xml;
    this.preserveWhitespace = preserveWhitespace;
    this.paths = paths;
  }

  /** isFile: the xml is a file's path, otherwise the XML text. "_xml" keeps the previous document. */
  public void search(ServerRequest request, Object prevDoc, boolean recurseNodes, boolean isFile) throws ScriptException {
    InputStream in = null;
    XMLStreamReader reader = null;
    try {
      XMLInputFactory factory = XMLInputFactory.newInstance();
      if (isFile) {
        in = Strings.openStream(request, xml);
        reader = factory.createXMLStreamReader(in);
      } else {
        reader = factory.createXMLStreamReader(new StringReader(xml));
      }
      Deque<Map<String, Integer>> siblings = new ArrayDeque<Map<String, Integer>>();
      siblings.push(new HashMap<String, Integer>());
      List<String> names = new ArrayList<String>();
      List<String> steps = new ArrayList<String>();
      int inside = 0;
      // "*" is any name and "//" any names between; the names on the way are matched as "/a/b"
      Pattern path = Pattern.compile(("/" + String.join("/", paths)).replace(".", "\\.")
          .replace("*", "[^/]+").replace("//", "(/[^/]+)*/"));
      while (reader.hasNext()) {
        int event = reader.next();
        if (event == XMLStreamConstants.START_ELEMENT) {
          String prefix = reader.getPrefix();
          String name = (prefix == null || prefix.isEmpty() ? "" : prefix + ":") + reader.getLocalName();
          int position = siblings.peek().merge(name, 1, Integer::sum);
          siblings.push(new HashMap<String, Integer>());
          names.add(reader.getLocalName());
          steps.add(name + "[" + position + "]");
          if (inside == 0 && path.matcher("/" + String.join("/", names)).matches()) {
            request.setOutput("xpath", "/" + String.join("/", steps));
            request.setOutput("xname", name);
            request.emitItem(null, null);
            inside = recurseNodes ? 0 : names.size();
          }
        } else if (event == XMLStreamConstants.END_ELEMENT) {
          inside = names.size() == inside ? 0 : inside;
          siblings.pop();
          names.remove(names.size() - 1);
          steps.remove(steps.size() - 1);
        }
      }
    } catch (Exception ex) {
      throw ExceptionWrapper.wrap(ex, ErrorCategory.DATA_SOURCE);
    } finally {
      try {
        if (reader != null) {
          reader.close();
        }
        if (in != null) {
          in.close();
        }
      } catch (Exception ignored) {
      }
    }
  }
}
