/*
 * Runs an XPath query over an XML document and emits one item per matching node, with the node's
 * path and name as outputs. The document comes from the "uri" parameter, the "text" parameter or,
 * failing both, the "_xml" request attribute left by an earlier step. Simple paths go to a
 * streaming XmlSearch; other sources are written to a temporary file, loaded, searched with
 * XPathEvaluator and the file deleted afterwards.
 */
package PriroRio;

import java.util.Vector;

public class DomSearchOperation implements Command {
  @Override
  public String getDescription() {
    return "";
  }
  
  @Override
  public void execute(ServerRequest request) throws ScriptException {
    String xpath = request.getParameter("xpath");
    if (Strings.isNullOrEmpty(xpath))
      throw ExceptionWrapper.wrap(new ArgumentException(
            
            ErrorCategory.DATA_SOURCE, "XPath required by DOMSearch operation")); 
    String tempFile = null;
    boolean recurseNodes = Strings.toBoolean(request.getParameter("recursenodes"), false);
    Object prevDoc = request.getAttribute("_xml");
    XmlDocument xml = (XmlDocument)prevDoc;
    String file = request.getParameter("uri");
    String text = request.getParameter("text");
    // "uri" takes precedence over "text"; a document already loaded from the same source is reused
    // without reloading.
    if (!Strings.isNullOrEmpty(file)) {
      if (xml == null || !xml.isLoadedFrom(file)) {
        // When createHandler accepts the path, XmlSearch answers the query from the source itself
        // and nothing is loaded; the last argument is true here and false in the text branch.
        XmlSearch handler = createHandler(request, file);
        if (handler != null) {
          handler.search(request, prevDoc, recurseNodes, true);
          return;
        } 
        String schemaFile = request.getParameter("schemafile");
        // The temporary file is written with kind 1 for a uri and 3 for text, and its path is
        // deleted in the outer finally.
        tempFile = XmlLoader.writeTempFile(1, file, schemaFile, 
            request);
        xml = XmlLoader.load(request, tempFile, file);
      } 
    } else if (!Strings.isNullOrEmpty(text)) {
      if (xml == null || !xml.isLoadedFrom(text)) {
        XmlSearch handler = createHandler(request, text);
        if (handler != null) {
          handler.search(request, prevDoc, recurseNodes, false);
          return;
        } 
        String schemaFile = request.getParameter("schemafile");
        tempFile = XmlLoader.writeTempFile(3, text, schemaFile, 
            request);
        xml = XmlLoader.load(request, tempFile, text);
      } 
    } else if (xml == null) {
      throw ExceptionWrapper.wrap(new ArgumentException(
            
            ErrorCategory.DATA_SOURCE, "Unable to find XML object, make sure the file has been loaded."));
    } 
    try {
      // A freshly loaded document starts at the root; a reused document starts wherever an earlier
      // step left its cursor, and that position is restored after the search.
      String startPath = (tempFile == null) ? xml.getCurrentPath() : "/";
      Vector<String> nodeResults = XPathEvaluator.evaluate(xml, xpath, recurseNodes);
      // During emission the attribute holds the searched document; the inner finally puts the
      // previous value back even when an item fails.
      request.setAttribute("_xml", xml);
      try {
        for (int i = 0; i < nodeResults.size(); i++) {
          String nodePath = nodeResults.get(i);
          xml.moveTo(nodePath);
          request.setOutput("xpath", nodePath);
          request.setOutput("xname", xml.getCurrentName());
          request.emitItem(null, null);
          // return to the starting node before the next match
          if (startPath != null)
            xml.moveTo(startPath); 
        } 
      } finally {
        if (startPath != null)
          xml.moveTo(startPath); 
        request.setAttribute("_xml", prevDoc);
      } 
    } finally {
      if (tempFile != null)
        XmlLoader.deleteTempFile(tempFile); 
    } 
  }
  
  private static XmlSearch createHandler(ServerRequest request, String xmlStr) throws ScriptException {
    String xpath = request.getParameter("xpath");
    // Only absolute paths of at least two name or "*" steps, each after "/" or "//", qualify. For
    // example, "/a/b", "/a/*" and "//a//b" qualify, while "/a", "//a", "/a[1]/b", "/a/@x",
    // "/a/text()", "/a/.." and "/a/p:b" do not.
    if (!Strings.isNullOrEmpty(xpath) && 
      xpath.charAt(0) == '/' && 
      xpath.lastIndexOf('/') > 1 && 
      xpath.matches("(//?(\\*|[\\p{L}_][\\p{L}\\p{N}_.-]*))+") && 
      xpath.indexOf('[') < 0 && 
      xpath.indexOf('@') < 0) {
      // The leading '/' is dropped before splitting, so "/a/b" yields two steps; fewer than two
      // steps means no handler.
      String[] paths = Strings.split(xpath.substring(1), "/");
      if (paths != null && paths.length > 1)
        return new XmlSearch(xmlStr, 
            
            Strings.toBoolean(request.getParameter("preservewhitespace"), false), paths); 
    } 
    return null;
  }
}
