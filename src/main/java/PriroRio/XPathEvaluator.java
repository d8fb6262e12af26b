/*
 * Runs an XPath through the JDK XPath API from the document's current node and returns the path of
 * each matching node, in the order the NodeList gives them.
 */
package PriroRio;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Evaluates an XPath from a document's current node and gives the paths of the matching nodes.
 */
public class XPathEvaluator {
  /** Without recurseNodes, matches inside an earlier match are left out. */
  public static Vector<String> evaluate(XmlDocument xml, String xpath, boolean recurseNodes) throws ScriptException {
    NodeList nodes;
    try {
      nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, xml.getCurrent(), XPathConstants.NODESET);
    } catch (XPathExpressionException ex) {
      throw ExceptionWrapper.wrap(ex, ErrorCategory.DATA_SOURCE);
    }
    Vector<String> paths = new Vector<String>();
    List<Node> matches = new ArrayList<Node>();
    for (int i = 0; i < nodes.getLength(); i++) {
      Node node = nodes.item(i);
      // A node is skipped when one of its ancestors is a match already kept; skipped nodes are
      // never added, so the check always compares against kept ancestors.
      if (!recurseNodes && inside(node, matches)) {
        continue;
      }
      matches.add(node);
      paths.add(XmlDocument.pathOf(node));
    }
    return paths;
  }

  private static boolean inside(Node node, List<Node> matches) {
    // A DOM attribute has no parent node, so attribute matches are never left out.
    for (Node n = node.getParentNode(); n != null; n = n.getParentNode()) {
      if (matches.contains(n)) {
        return true;
      }
    }
    return false;
  }
}
