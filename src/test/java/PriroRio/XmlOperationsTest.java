/*
 * Exercises XML operations: DOM search by XPath over a file, text or an already loaded document,
 * an element writer that emits one node per call, charset detection from raw bytes, and the
 * rsb:set script element both when executed and when turned into Java code. Requests are
 * ServerRequest objects filled with named parameters, and matches flattens the result items into
 * "xpath xname;" pairs so a whole result fits one assertion. Several tests run a request through
 * ConfigHandler and others call DomSearchOperation directly. The writer tests send one request per
 * node through write, all against one shared handle, and release that handle before parsing what
 * it wrote.
 */
package PriroRio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

class XmlOperationsTest {
  /**
   * Among root children items 1 and 3 have kind a and item 2 has kind b, and item 1 holds a nested
   * kind a item.
   */
  static final String XML = "<root><item kind='a'><item kind='a'/></item><item kind='b'/>"
      + "<item kind='a'/><other/></root>";
  @TempDir Path dir;

  /**
   * Joins each item's xpath and xname as "xpath xname;" so order and count are both checked.
   */
  static String matches(ServerRequest r) {
    StringBuilder sb = new StringBuilder();
    for (Map<String, String> item : r.getItems()) {
      sb.append(item.get("xpath")).append(' ').append(item.get("xname")).append(';');
    }
    return sb.toString();
  }

  @Test
  void domSearchFindsPredicateMatchesInAFile() throws Exception {
    Path file = Files.writeString(dir.resolve("a.xml"), XML);
    ServerRequest r = new ServerRequest("DomSearchOperation").addParameter("uri", file.toString())
        .addParameter("xpath", "//item[@kind='a']");
    new ConfigHandler().execute(r);
    // a match inside a match is left out unless recursenodes is set
    assertEquals("/root[1]/item[1] item;/root[1]/item[3] item;", matches(r));
    r = new ServerRequest("DomSearchOperation").addParameter("uri", file.toString())
        .addParameter("xpath", "//item[@kind='a']").addParameter("recursenodes", "true");
    new DomSearchOperation().execute(r);
    // With recursenodes=true the nested item is listed right after its parent, in document order.
    assertEquals("/root[1]/item[1] item;/root[1]/item[1]/item[1] item;/root[1]/item[3] item;", matches(r));
  }

  @Test
  void domSearchStreamsASimplePathInText() throws Exception {
    ServerRequest r = new ServerRequest("DomSearchOperation").addParameter("text", XML)
        .addParameter("xpath", "/root/item");
    new DomSearchOperation().execute(r);
    assertEquals("/root[1]/item[1] item;/root[1]/item[2] item;/root[1]/item[3] item;", matches(r));
  }

  @Test
  void domSearchStreamsStarAndDescendantPathsAsTheDomSearchFindsThem() throws Exception {
    // Includes a namespaced q:book, a title nested under note and a title directly under catalog,
    // so star, descendant and text() steps each have nodes to match or skip.
    String catalog = "<catalog><book><title>A</title><note><title>N</title></note></book>"
        + "<q:book xmlns:q='urn:q'><title>B</title></q:book><title>C</title></catalog>";
    String[][] cases = {{catalog, "/catalog/*"}, {catalog, "//book/title"}, {catalog, "/catalog//title"},
        {catalog, "//title/text()"}, {XML, "/root//item"}};
    for (String[] c : cases) {
      for (String recurse : new String[] {"false", "true"}) {
        String[] found = new String[2];
        for (int i = 0; i < 2; i++) {
          ServerRequest r = new ServerRequest("DomSearchOperation").addParameter("text", c[0])
              .addParameter("xpath", c[1] + (i == 0 ? "" : "[true()]")).addParameter("recursenodes", recurse);
          new ConfigHandler().execute(r);
          found[i] = matches(r);
        }
        // the same path with a predicate always takes the DOM search
        assertEquals(found[1], found[0], c[1]);
        // Each path must match at least one node, so the equality cannot pass on two empty
        // results.
        assertTrue(found[0].contains(";"), c[1]);
      }
    }
  }

  @Test
  void domSearchSearchesFromTheLoadedDocumentsNode() throws Exception {
    String uri = Files.writeString(dir.resolve("a.xml"), XML).toString();
    // The document is loaded from the file and moved to the first root item, which a relative
    // XPath is then evaluated from.
    XmlDocument doc = XmlLoader.load(new ServerRequest("x"), XmlLoader.writeTempFile(1, uri, null, new ServerRequest("x")), uri);
    doc.moveTo("/root[1]/item[1]");
    // without a source, and with the uri the document was loaded from
    for (String source : new String[] {"", uri}) {
      ServerRequest r = new ServerRequest("DomSearchOperation").addParameter("xpath", "item/@kind")
          .addParameter("uri", source);
      // The loaded document is passed as the _xml attribute; item/@kind from /root[1]/item[1]
      // finds only the nested item's attribute.
      r.setAttribute("_xml", doc);
      new DomSearchOperation().execute(r);
      assertEquals("/root[1]/item[1]/item[1]/@kind kind;", matches(r));
      // The search must leave the document's current position where moveTo put it.
      assertEquals("/root[1]/item[1]", doc.getCurrentPath());
    }
  }

  @Test
  void domSearchErrors() {
    // A missing xpath fails with a DATA_SOURCE category error; a missing input and unbalanced
    // markup also throw ScriptException.
    ScriptException e = assertThrows(ScriptException.class, () -> new DomSearchOperation()
        .execute(new ServerRequest("DomSearchOperation").addParameter("text", XML)));
    assertEquals("XPath required by DOMSearch operation", e.getMessage());
    assertEquals(ErrorCategory.DATA_SOURCE, e.getCategory());
    assertThrows(ScriptException.class, () -> new DomSearchOperation()
        .execute(new ServerRequest("DomSearchOperation").addParameter("xpath", "/a")));
    assertThrows(ScriptException.class, () -> new DomSearchOperation().execute(new ServerRequest("d")
        .addParameter("text", "<a><b></a>").addParameter("xpath", "/a/b")));
  }

  /**
   * params holds name and value pairs, each added after type, before the request runs through
   * ConfigHandler.
   */
  void write(ServerRequest r, String type, String... params) throws ScriptException {
    r.addParameter("type", type);
    for (int i = 0; i < params.length; i += 2) {
      r.addParameter(params[i], params[i + 1]);
    }
    new ConfigHandler().execute(r);
  }

  @Test
  void elementWriterWritesADocumentThatParsesBack() throws Exception {
    StringWriter out = new StringWriter();
    // Every request reaches this handle through the w attribute named in the handle parameter, so
    // the nodes build one document on out.
    XmlWriterHandle handle = new XmlWriterHandle(out, null);
    String[][] nodes = {{"element", "name", "doc", "namespace", "urn:d"}, {"attribute", "name", "id", "value", "7"},
        {"attribute", "name", "q:code", "value", "9", "namespace", "urn:q", "name", "q:kind", "value", "k",
            "namespace", "urn:q"},
        {"string", "value", "a<b"}, {"cdata", "value", "x&y"}, {"comment", "value", "note"},
        {"raw", "value", "<raw/>"}, {"endelement"}};
    for (String[] node : nodes) {
      ServerRequest r = new ServerRequest("ElementWriter").addParameter("handle", "w");
      r.setAttribute("w", handle);
      write(r, node[0], java.util.Arrays.copyOfRange(node, 1, node.length));
    }
    handle.release();
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    // A namespace-aware parse checks that the output is well formed and that the default and q
    // namespaces were declared.
    Element root = f.newDocumentBuilder()
        .parse(new ByteArrayInputStream(out.toString().getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    assertEquals("urn:d", root.getNamespaceURI());
    assertEquals("7", root.getAttribute("id"));
    assertEquals("9k", root.getAttributeNS("urn:q", "code") + root.getAttributeNS("urn:q", "kind"));
    // The string node a<b must have been escaped to parse back as text, and the CDATA adds x&y;
    // the comment and the empty raw element add no text.
    assertEquals("a<bx&y", root.getTextContent());
    // Children 0 and 1 are the text and CDATA nodes, so the comment is child 2 and the raw markup,
    // written unescaped, is an element at child 3.
    assertEquals("note", root.getChildNodes().item(2).getNodeValue());
    assertEquals("raw", root.getChildNodes().item(3).getNodeName());
  }

  @Test
  void elementWriterWithoutAHandleAndErrors() throws Exception {
    // Without a handle the writer returns the written markup in the xml output.
    ServerRequest r = new ServerRequest("ElementWriter");
    write(r, "comment", "value", "c");
    assertEquals("<!--c-->", r.getOutput("xml"));
    // An unknown node type and a handle name with no matching attribute both throw.
    assertThrows(ScriptException.class, () -> write(new ServerRequest("ElementWriter"), "bogus"));
    assertThrows(ScriptException.class, () -> write(new ServerRequest("ElementWriter"), "comment", "handle", "none"));
  }

  @Test
  void resolveCharsetReadsTheBomThenTheDeclaration() {
    // found and width are one-element arrays that the detector fills as extra outputs.
    boolean[] found = new boolean[1];
    int[] width = new int[1];
    // FF FE followed by '<' 0 is a little-endian UTF-16 byte order mark; found is expected to be
    // set and width to be 2.
    byte[] utf16 = {(byte) 0xFF, (byte) 0xFE, '<', 0, '?', 0};
    assertEquals("UTF-16LE", XmlCharsetDetector.resolveCharset(utf16, "UTF-8", found, width));
    assertTrue(found[0]);
    assertEquals(2, width[0]);
    byte[] latin = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><a/>".getBytes(StandardCharsets.US_ASCII);
    assertEquals("ISO-8859-1", XmlCharsetDetector.resolveCharset(latin, "UTF-8", found, width));
    // The encoding value lacks its closing quote, so the default UTF-8 is returned; input with no
    // declaration at all also gives the default.
    byte[] open = "<?xml version='1.0' encoding='UTF-16?><a/>".getBytes(StandardCharsets.US_ASCII);
    assertEquals("UTF-8", XmlCharsetDetector.resolveCharset(open, "UTF-8", found, width));
    assertEquals("UTF-8", XmlCharsetDetector.resolveCharset("<a/>".getBytes(), "UTF-8", found, width));
  }

  /**
   * Builds an rsb:set node whose attributes are given as name and value pairs, in order.
   */
  static ElementNode set(int line, String... attributes) {
    ElementNode node = new ElementNode("rsb:set", line);
    for (int i = 0; i < attributes.length; i += 2) {
      node.attributes.add(new ElementAttribute(attributes[i], attributes[i + 1]));
    }
    return node;
  }

  @Test
  void setElementSetsAttributesNamespacesAndCopies() throws Exception {
    ScriptContext context = new ScriptContext(new ByteArrayOutputStream());
    // The first call sets name on item user, the second creates item copy from user and adds
    // namespace p, and the third sets greeting on copy, where [user.name] expands to Ann and the
    // unknown [user.none] to nothing.
    new SetElement(set(1, "attr", "user.name", "value", "Ann")).execute(context);
    new SetElement(set(2, "item", "copy", "copyfrom", "user", "ns", "p=urn:p")).execute(context);
    new SetElement(set(3, "item", "copy", "attr", "greeting", "value", "Hi [user.name][user.none]")).execute(context);
    ScriptItem copy = context.getItem("copy");
    assertEquals("Ann", copy.getAttribute("name"));
    assertEquals("urn:p", copy.namespaces.get("p"));
    assertEquals("Hi Ann", copy.getAttribute("greeting"));
    // outer has attr but no value, so its value comes from what its children output; the child
    // only sets user.seen and writes nothing, so title ends up empty.
    ElementNode outer = set(4, "attr", "user.title");
    ElementNode inner = set(5, "attr", "user.seen", "value", "yes");
    inner.handler = new SetElement(inner);
    outer.getChildren().add(inner);
    new SetElement(outer).execute(context);
    assertEquals("yes", context.getItem("user").getAttribute("seen"));
    assertEquals("", context.getItem("user").getAttribute("title"));

    JavaCodeGenerator java = new JavaCodeGenerator();
    // The generated Java starts with a comment echoing the element and its line, then one
    // RSBSetKeyWord.Exec call with null for the unused attributes.
    new SetElement(set(3, "attr", "user.name", "value", "Ann")).generate(java);
    assertEquals("// <rsb:set attr=\"user.name\" value=\"Ann\"> line 3\n"
        + "RSBSetKeyWord.Exec(\"rsb:set\", null, \"user.name\", \"Ann\", null, null, context);\n", java.toString());
    // A newline inside an attribute value is written as \n in the comment so the comment stays on
    // one line.
    assertEquals("// <rsb:set value=\"a\\nb\"> line 6",
        new JavaCodeGenerator().appendElementComment(set(6, "value", "a\nb")).toString());
    java = new JavaCodeGenerator();
    // For an element with children the generator captures their output into streamVal, indents the
    // child code by two spaces and restores the template stream afterwards.
    new SetElement(outer).generate(java);
    assertTrue(java.toString().contains("  RSBSetKeyWord.Exec(\"rsb:set\", null, \"user.seen\", \"yes\", null, null, context);"));
    assertTrue(java.toString().contains("  RSBSetcKeyWord.Exec(\"rsb:set\", null, \"user.title\", streamVal, null, null, context);"));
    assertTrue(java.toString().contains("  context.setTemplateStream(oldstream1);"));
  }

  @Test
  void setElementRejects() throws Exception {
    // The constructor rejects these attribute combinations, the capitalized Value, and any element
    // other than rsb:set.
    assertThrows(ElementException.class, () -> new SetElement(set(1, "value", "x", "ns", "p=urn:p")));
    assertThrows(ElementException.class, () -> new SetElement(set(1, "attr", "a", "copyfrom", "b")));
    assertThrows(ElementException.class, () -> new SetElement(set(1, "attr", "a", "Value", "b")));
    assertThrows(ElementException.class, () -> new SetElement(new ElementNode("rsb:get", 1)));
    ScriptContext context = new ScriptContext(new ByteArrayOutputStream());
    // A missing copyfrom item and a dotted attr alongside item fail only at execution; each throws
    // and is also recorded in the context with a line prefix.
    assertThrows(ElementException.class, () -> new SetElement(set(7, "item", "a", "copyfrom", "none")).execute(context));
    assertThrows(ElementException.class, () -> new SetElement(set(8, "item", "a", "attr", "b.c")).execute(context));
    assertEquals(2, context.getErrors().size());
    assertTrue(context.getErrors().get(0).startsWith("line 7: rsb:set: The item none does not exist."));
  }
}
