package PriroRio;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A loaded XML document and its current node. A node path has the form /a[1]/b[2]/@c: each step
 * is a node name (text(), comment() for those nodes) with its position among the same-named
 * siblings, and an attribute step comes last.
 */
public class XmlDocument {
  private final Document document;
  private final String source;
  private Node current;

  public XmlDocument(Document document, String source) {
    this.document = document;
    this.source = source;
    this.current = document;
  }

  /** Whether the document was loaded from this source. */
  public boolean isLoadedFrom(String source) {
    return source.equals(this.source);
  }

  /** The path of the current node. */
  public String getCurrentPath() {
    return pathOf(current);
  }

  /** Moves to the node at the path. */
  public void moveTo(String path) throws ScriptException {
    Node node = document;
    for (String step : Strings.split(path, "/")) {
      node = step.isEmpty() ? node : child(node, step);
      if (node == null) {
        throw ExceptionWrapper.wrap(new ArgumentException(ErrorCategory.DATA_SOURCE, "No node at " + path));
      }
    }
    current = node;
  }

  /** The name of the current node. */
  public String getCurrentName() {
    return current.getNodeName();
  }

  Node getCurrent() {
    return current;
  }

  static String pathOf(Node node) {
    if (node.getNodeType() == Node.DOCUMENT_NODE) {
      return "/";
    }
    Node parent;
    String step;
    if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
      parent = ((Attr) node).getOwnerElement();
      step = "@" + node.getNodeName();
    } else {
      parent = node.getParentNode();
      int position = 1;
      for (Node n = node.getPreviousSibling(); n != null; n = n.getPreviousSibling()) {
        if (stepName(n).equals(stepName(node))) {
          position++;
        }
      }
      step = stepName(node) + "[" + position + "]";
    }
    String parentPath = pathOf(parent);
    return (parentPath.equals("/") ? "" : parentPath) + "/" + step;
  }

  private static String stepName(Node node) {
    switch (node.getNodeType()) {
      case Node.ELEMENT_NODE:
        return node.getNodeName();
      case Node.TEXT_NODE:
      case Node.CDATA_SECTION_NODE:
        return "text()";
      case Node.COMMENT_NODE:
        return "comment()";
      default:
        return "processing-instruction()";
    }
  }

  private static Node child(Node node, String step) {
    if (step.startsWith("@")) {
      return node.getNodeType() == Node.ELEMENT_NODE ? node.getAttributes().getNamedItem(step.substring(1)) : null;
    }
    int bracket = step.indexOf('[');
    String name = bracket < 0 ? step : step.substring(0, bracket);
    int position = bracket < 0 ? 1 : Integer.parseInt(step.substring(bracket + 1, step.length() - 1));
    for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (stepName(n).equals(name) && --position == 0) {
        return n;
      }
    }
    return null;
  }
}
