/*
 * Reads a whole input stream and turns it into a flat series of callbacks on RestEngineEvents,
 * parsing it as XML with the StAX reader, as JSON with a small recursive-descent parser, or as HL7
 * by splitting lines and delimiters. Every setting is kept as text in one case-insensitive map,
 * and numeric and boolean settings are parsed back each time they are read. All element events
 * pass through startElement and endElement, which keep a path stack and a parallel shown stack so
 * that the Limit setting hides later elements and everything nested in them. setSource drives one
 * read: it resets that state, parses, raises onEndDocument, then optionally copies the text to the
 * output stream.
 */
package PriroRio;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads an XML, JSON or HL7 document and raises its events: elements, attributes, text, prefix
 * mappings, processing instructions, the end of the document and errors. JSON members and array
 * items become elements (a member named "@x" becomes the attribute x); HL7 segments become
 * elements holding one element per field ("PID.3") and per component ("PID.3.1"). The settings are
 * kept by name and can be read back with getParameter.
 */
public class RestEngine {
  /** Set while the owner applies its defaults. */
  public boolean initializing = false;

  /**
   * Matches a JSON number, true, false or null at the cursor; a number is kept as its text, so
   * "-1.5e3" reaches the events unchanged.
   */
  private static final Pattern JSON_LITERAL =
      Pattern.compile("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?|true|false|null");
  private final RestEngineEvents events;
  private final Object userObject;
  /**
   * Keys compare without case, so getParameter("limit") finds "Limit"; values are stored as
   * strings and converted again on every read.
   */
  private final Map<String, String> settings = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  /**
   * Kept only so close can close it; the data is read in full by setSource.
   */
  private InputStream inputStream = null;
  private OutputStream outputStream = null;
  /**
   * Slash path of each open element, innermost on top; pushed and popped together with shown.
   */
  private final Deque<String> path = new ArrayDeque<>();
  /**
   * Whether each open element's start was reported; hidden elements still get an entry so the pops
   * stay paired.
   */
  private final Deque<Boolean> shown = new ArrayDeque<>();
  /**
   * Start-element events raised in the current document, compared against Limit.
   */
  private int reported;
  /**
   * Text and cursor shared by the JSON parsing methods; readJson sets both before parsing.
   */
  private String json;
  private int pos;

  public RestEngine(RestEngineEvents events, Object userObject) {
    this.events = events;
    this.userObject = userObject;
    // Fills in every known name so the getters find a value before any setter is called.
    defaults();
  }

  private void defaults() {
    // Clearing first means reset also drops any value set earlier.
    settings.clear();
    for (String name : new String[] {"Format", "Encoding", "Charset", "Delimiter", "Filter",
        "TimeZone", "Header", "Footer", "Prefix", "Suffix"}) {
      settings.put(name, "");
    }
    set("FormatType", RestSettings.FORMAT_XML);
    set("HeaderMode", RestSettings.HEADER_MODE_XML);
    set("Limit", 0);
    set("BufferSize", 8192);
    set("LineEnding", RestSettings.LINE_ENDING_CRLF);
    set("Strict", false);
    set("Flag", false);
    set("Trim", false);
  }

  private void set(String name, Object value) {
    // A null value is stored as "", so getters for known names return empty text rather than null.
    settings.put(name, value == null ? "" : String.valueOf(value));
  }

  private int number(String name) {
    // Only defaults and the int setters write the names read here, so the stored text is always an
    // integer.
    return Integer.parseInt(settings.get(name));
  }

  /** A setting by name (Format, FormatType, Encoding, Charset, Limit, LineEnding, ...). */
  public String getParameter(String name) throws ProtocolException {
    // The guard keeps a null name away from the case-insensitive comparator; a name that defaults
    // never added, such as "Colour", ends in the exception.
    String value = name == null ? null : settings.get(name);
    if (value == null) {
      throw new ProtocolException("Unknown parameter '" + name + "'.");
    }
    return value;
  }

  public String getFormat() {
    return settings.get("Format");
  }

  public void setFormat(String value) throws ProtocolException {
    set("Format", value);
  }

  public String getEncoding() {
    return settings.get("Encoding");
  }

  public void setEncoding(String value) throws ProtocolException {
    set("Encoding", value);
  }

  /** The document format: RestSettings.FORMAT_XML, FORMAT_JSON or FORMAT_HL7. */
  public int getFormatType() {
    return number("FormatType");
  }

  public void setFormatType(int value) throws ProtocolException {
    set("FormatType", value);
  }

  public String getCharset() {
    return settings.get("Charset");
  }

  public void setCharset(String value) throws ProtocolException {
    set("Charset", value);
  }

  public String getDelimiter() {
    return settings.get("Delimiter");
  }

  public void setDelimiter(String value) throws ProtocolException {
    set("Delimiter", value);
  }

  public int getHeaderMode() {
    return number("HeaderMode");
  }

  public void setHeaderMode(int value) throws ProtocolException {
    set("HeaderMode", value);
  }

  public boolean isFlagEnabled() {
    return Boolean.parseBoolean(settings.get("Flag"));
  }

  public void setFlagEnabled(boolean value) throws ProtocolException {
    set("Flag", value);
  }

  public void setStrict(boolean value) throws ProtocolException {
    set("Strict", value);
  }

  public String getFilter() {
    return settings.get("Filter");
  }

  public void setFilter(String value) throws ProtocolException {
    set("Filter", value);
  }

  /** The most elements reported per document; 0 for no limit. */
  public int getLimit() {
    return number("Limit");
  }

  public void setLimit(int value) throws ProtocolException {
    set("Limit", value);
  }

  public int getBufferSize() {
    return number("BufferSize");
  }

  public void setBufferSize(int value) throws ProtocolException {
    set("BufferSize", value);
  }

  /** The line ending of the output: RestSettings.LINE_ENDING_NONE, CR, LF or CRLF. */
  public int getLineEndingType() {
    return number("LineEnding");
  }

  public void setLineEndingType(int value) throws ProtocolException {
    set("LineEnding", value);
  }

  public boolean isTrimEnabled() {
    return Boolean.parseBoolean(settings.get("Trim"));
  }

  public void setTrimEnabled(boolean value) throws ProtocolException {
    set("Trim", value);
  }

  public void setTimeZoneName(String value) throws ProtocolException {
    set("TimeZone", value);
  }

  public String getTimeZone() throws ProtocolException {
    return settings.get("TimeZone");
  }

  public void setHeader(String value) throws ProtocolException {
    set("Header", value);
  }

  public void setFooter(String value) throws ProtocolException {
    set("Footer", value);
  }

  public void setPrefix(String value) throws ProtocolException {
    set("Prefix", value);
  }

  public void setSuffix(String value) throws ProtocolException {
    set("Suffix", value);
  }

  /** Receives each document read, written back between the header, prefix, suffix and footer. */
  public void setOutputStream(OutputStream value) throws ProtocolException {
    outputStream = value;
  }

  public void setInputStream(InputStream value) throws ProtocolException {
    setSource(value);
  }

  /** Reads the document from the stream, raising its events. */
  public void setSource(InputStream value) throws ProtocolException {
    inputStream = value;
    // A null stream is stored and nothing is read.
    if (value == null) {
      return;
    }
    // Starting from empty stacks and a zero count means a read that failed with elements still
    // open does not affect the next one.
    path.clear();
    shown.clear();
    reported = 0;
    // Charset takes precedence over Encoding; when both are empty, JSON and HL7 are decoded as
    // UTF-8 and the XML reader detects the encoding itself.
    String charset = getCharset().isEmpty() ? getEncoding() : getCharset();
    try {
      // The bytes are held in memory because they are used twice, once for parsing and once for
      // the write-back.
      byte[] data = value.readAllBytes();
      // An unknown charset name throws IllegalArgumentException, which the second handler reports
      // as code 1.
      Charset cs = charset.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(charset);
      switch (getFormatType()) {
        case RestSettings.FORMAT_XML:
          readXml(data, charset);
          break;
        case RestSettings.FORMAT_JSON:
          readJson(new String(data, cs));
          break;
        case RestSettings.FORMAT_HL7:
          readHl7(new String(data, cs));
          break;
        default:
          // Caught by the first handler below, so onError sees code 2 before the exception leaves.
          throw new ProtocolException(2, "The format " + getFormatType() + " is not supported.");
      }
      // Raised only after a complete parse; the write-back follows the end event.
      events.onEndDocument();
      if (outputStream != null) {
        writeBack(new String(data, cs), cs);
      }
    } catch (ProtocolException e) {
      // Every failure reaches onError before it propagates: a ProtocolException keeps its own
      // code, while the other exceptions are wrapped with code 1.
      events.onError(e.getCode(), e.getMessage());
      throw e;
    } catch (IOException | XMLStreamException | IllegalArgumentException e) {
      events.onError(1, Strings.getMessage(e));
      throw new ProtocolException(1, Strings.getMessage(e));
    }
  }

  private void writeBack(String text, Charset cs) throws IOException {
    int type = getLineEndingType();
    // Index 0 to 3 selects none, CR, LF or CRLF; any other type writes no line ending, and type 2,
    // for example, gives "\n".
    String eol = type >= 0 && type < 4 ? new String[] {"", "\r", "\n", "\r\n"}[type] : "";
    StringBuilder out = new StringBuilder();
    if (!settings.get("Header").isEmpty()) {
      out.append(settings.get("Header")).append(eol);
    }
    // Every line break in the text becomes eol; split drops trailing empty lines, so with LF
    // "a\r\nb\n" is written as "a\nb", then Suffix, then "\n".
    out.append(settings.get("Prefix")).append(String.join(eol, text.split("\r\n|\r|\n")))
        .append(settings.get("Suffix")).append(eol);
    if (!settings.get("Footer").isEmpty()) {
      out.append(settings.get("Footer")).append(eol);
    }
    outputStream.write(out.toString().getBytes(cs));
    outputStream.flush();
  }

  // ---- the events, with the element limit applied

  private boolean showsNext() {
    // An element is shown only if its parent was shown and the limit is not reached; with Limit 2,
    // a root with three children reports the root and the first child, and the other two children
    // are hidden along with all their descendants.
    return (shown.isEmpty() || shown.peek()) && (getLimit() <= 0 || reported < getLimit());
  }

  private void startElement(String name, String qname, String namespace) {
    boolean show = showsNext();
    // Built from qualified names, for example "/root/item" for an item inside root.
    String p = (path.isEmpty() ? "" : path.peek()) + "/" + qname;
    path.push(p);
    shown.push(show);
    if (show) {
      reported++;
      events.onStartElement(name, qname, namespace, p);
    }
  }

  private void endElement(String name, String qname) {
    // Every start pushed one entry on each stack, so this pop matches it even for hidden elements.
    String p = path.pop();
    if (shown.pop()) {
      events.onEndElement(name, qname, p);
    }
  }

  private boolean visible() {
    // Attributes, text and instructions follow only their enclosing element, not the limit, so
    // text directly inside a shown element is still reported after the limit is reached.
    return shown.isEmpty() || shown.peek();
  }

  private void attribute(String name, String value) {
    if (visible()) {
      events.onAttribute(name, value, path.peek());
    }
  }

  private void characters(String text) {
    // Trimming happens before the empty check, so whitespace-only text is dropped when Trim is on
    // and reported as it is when Trim is off.
    if (isTrimEnabled()) {
      text = text.trim();
    }
    if (!text.isEmpty() && visible()) {
      events.onCharacters(text);
    }
  }

  private void leaf(String name, String text) {
    // An empty value produces no element at all, so empty HL7 fields and components leave no
    // events.
    if (!text.isEmpty()) {
      startElement(name, name, "");
      characters(text);
      endElement(name, name);
    }
  }

  private static String qname(String prefix, String local) {
    return Strings.isNullOrEmpty(prefix) ? local : prefix + ":" + local;
  }

  // ---- XML

  private void readXml(byte[] data, String charset) throws XMLStreamException {
    XMLInputFactory factory = XMLInputFactory.newFactory();
    // Coalescing delivers adjacent text and CDATA as one onCharacters call.
    factory.setProperty(XMLInputFactory.IS_COALESCING, true);
    // A configured charset overrides the encoding in the XML declaration.
    XMLStreamReader r = charset.isEmpty()
        ? factory.createXMLStreamReader(new ByteArrayInputStream(data))
        : factory.createXMLStreamReader(new ByteArrayInputStream(data), charset);
    while (r.hasNext()) {
      switch (r.next()) {
        case XMLStreamConstants.START_ELEMENT:
          // Prefix mappings come before the element's start, and only when that element will be
          // shown.
          for (int i = 0; showsNext() && i < r.getNamespaceCount(); i++) {
            String prefix = r.getNamespacePrefix(i);
            events.onPrefixMapping(prefix == null ? "" : prefix, r.getNamespaceURI(i));
          }
          String uri = r.getNamespaceURI();
          // The element is pushed before its attributes are raised, because attribute reports the
          // path on top of the stack.
          startElement(r.getLocalName(), qname(r.getPrefix(), r.getLocalName()), uri == null ? "" : uri);
          for (int i = 0; i < r.getAttributeCount(); i++) {
            attribute(qname(r.getAttributePrefix(i), r.getAttributeLocalName(i)), r.getAttributeValue(i));
          }
          break;
        case XMLStreamConstants.END_ELEMENT:
          endElement(r.getLocalName(), qname(r.getPrefix(), r.getLocalName()));
          break;
        case XMLStreamConstants.CHARACTERS:
        case XMLStreamConstants.CDATA:
        case XMLStreamConstants.SPACE:
          characters(r.getText());
          break;
        case XMLStreamConstants.PROCESSING_INSTRUCTION:
          if (visible()) {
            String piData = r.getPIData();
            // The namespace argument is always empty, and the path is the enclosing element's
            // path, or "" at document level.
            events.onInstruction(r.getPITarget(), piData == null ? "" : piData, "",
                path.isEmpty() ? "" : path.peek());
          }
          break;
        default:
          break;
      }
    }
    r.close();
  }

  // ---- JSON

  private void readJson(String text) throws ProtocolException {
    json = text;
    pos = 0;
    // The whole value is parsed before any event is raised, so malformed JSON raises no element
    // events.
    Object document = jsonValue();
    skipSpace();
    // Text left after the value fails; for "{} x" the error gives the offset of x.
    if (pos < json.length()) {
      throw jsonError("unexpected text after the document");
    }
    // The members of a top-level object become top-level elements without a wrapper; any other
    // top-level value is wrapped in "json", so [1,2] gives two json elements holding 1 and 2.
    if (document instanceof Map) {
      for (Map.Entry<?, ?> member : ((Map<?, ?>) document).entrySet()) {
        jsonElement((String) member.getKey(), member.getValue());
      }
    } else {
      jsonElement("json", document);
    }
  }

  private void jsonElement(String name, Object value) {
    // An array makes no element of its own: each item repeats the member's name, so {"a":[1,2]}
    // gives two a elements, nested arrays are flattened, and an empty array gives nothing.
    if (value instanceof List) {
      for (Object item : (List<?>) value) {
        jsonElement(name, item);
      }
      return;
    }
    startElement(name, name, "");
    if (value instanceof Map) {
      Map<?, ?> members = (Map<?, ?>) value;
      // Attributes are emitted in a first pass, before any child is opened, because attribute
      // reports the path on top of the stack, which must still be this element.
      members.forEach((k, v) -> {
        if (((String) k).startsWith("@")) {
          attribute(((String) k).substring(1), v == null ? "" : v.toString());
        }
      });
      members.forEach((k, v) -> {
        if (!((String) k).startsWith("@")) {
          jsonElement((String) k, v);
        }
      });
    } else if (value != null) {
      // A null value leaves an empty element; numbers and booleans appear as their literal text.
      characters(value.toString());
    }
    endElement(name, name);
  }

  private ProtocolException jsonError(String what) {
    // The offset is where parsing stopped, counted in characters of the decoded text.
    return new ProtocolException(1, "JSON: " + what + " at offset " + pos + ".");
  }

  private void skipSpace() {
    while (pos < json.length() && Character.isWhitespace(json.charAt(pos))) {
      pos++;
    }
  }

  private boolean accept(char c) {
    // Whitespace is skipped before every punctuation check, so spacing between tokens is free.
    skipSpace();
    if (pos < json.length() && json.charAt(pos) == c) {
      pos++;
      return true;
    }
    return false;
  }

  private void expect(char c) throws ProtocolException {
    if (!accept(c)) {
      throw jsonError("'" + c + "' expected");
    }
  }

  private char next() throws ProtocolException {
    // Running out of text inside a string or an escape ends here, so an unterminated string fails.
    if (pos >= json.length()) {
      throw jsonError("unexpected end");
    }
    return json.charAt(pos++);
  }

  private Object jsonValue() throws ProtocolException {
    skipSpace();
    if (accept('{')) {
      Map<String, Object> members = new LinkedHashMap<>();
      if (!accept('}')) {
        do {
          String key = jsonString();
          expect(':');
          // A repeated key keeps the position where it first appeared but takes the last value.
          members.put(key, jsonValue());
        } while (accept(','));
        expect('}');
      }
      return members;
    }
    if (accept('[')) {
      List<Object> items = new ArrayList<>();
      if (!accept(']')) {
        do {
          items.add(jsonValue());
        } while (accept(','));
        expect(']');
      }
      return items;
    }
    if (pos < json.length() && json.charAt(pos) == '"') {
      return jsonString();
    }
    // The region plus lookingAt anchors the match at the cursor instead of searching ahead.
    Matcher m = JSON_LITERAL.matcher(json).region(pos, json.length());
    if (!m.lookingAt()) {
      throw jsonError("value expected");
    }
    pos = m.end();
    // Literals stay as text; only null becomes a Java null, which jsonElement turns into an empty
    // element.
    return m.group().equals("null") ? null : m.group();
  }

  private String jsonString() throws ProtocolException {
    expect('"');
    StringBuilder s = new StringBuilder();
    for (char c = next(); c != '"'; c = next()) {
      if (c == '\\') {
        c = next();
        switch (c) {
          case 'b': c = '\b'; break;
          case 'f': c = '\f'; break;
          case 'n': c = '\n'; break;
          case 'r': c = '\r'; break;
          case 't': c = '\t'; break;
          // Exactly four characters are read as hex; a non-hex digit throws NumberFormatException,
          // which setSource reports as code 1.
          case 'u': c = (char) Integer.parseInt("" + next() + next() + next() + next(), 16); break;
          // Any other escape, such as \" or \\, keeps the character after the backslash.
          default: break;
        }
      }
      s.append(c);
    }
    return s.toString();
  }

  // ---- HL7

  private void readHl7(String text) {
    // These delimiters apply until an MSH segment supplies its own.
    String field = "|";
    String enc = "^~\\&";
    for (String segment : text.split("\r\n|\r|\n")) {
      if (segment.startsWith("MSH") && segment.length() >= 8) {
        // In MSH, the character after the id is the field separator and the next four are, in
        // order, the component, repetition, escape and subcomponent characters.
        field = segment.substring(3, 4);
        enc = segment.substring(4, 8);
      }
      // The -1 limit keeps trailing empty fields so that numbering holds; "PID|1||x" splits into
      // PID, 1, empty and x.
      String[] fields = segment.split(Pattern.quote(field), -1);
      String id = fields[0];
      // Blank lines, and lines beginning with the separator, are skipped.
      if (id.isEmpty()) {
        continue;
      }
      boolean msh = id.equals("MSH");
      startElement(id, id, "");
      if (msh) {
        leaf("MSH.1", field);
      }
      for (int i = 1; i < fields.length; i++) {
        // The MSH separator itself is MSH.1, so split index i maps to MSH.(i+1) and MSH.2 holds
        // the encoding characters taken unsplit; in other segments field i is id.i.
        String name = id + "." + (msh ? i + 1 : i);
        if (msh && i == 1) {
          leaf(name, fields[i]);
          continue;
        }
        // Each repetition yields its own element with the same name.
        for (String repeat : fields[i].split(Pattern.quote(enc.substring(1, 2)), -1)) {
          String[] components = repeat.split(Pattern.quote(enc.substring(0, 1)), -1);
          // Without a component separator, the value becomes a single leaf; otherwise, for
          // example, "Doe^John" in PID.5 gives PID.5 holding PID.5.1 Doe and PID.5.2 John.
          // Subcomponents are not split.
          if (components.length == 1) {
            leaf(name, unescape(repeat, field, enc));
          } else if (!repeat.isEmpty()) {
            startElement(name, name, "");
            for (int j = 0; j < components.length; j++) {
              leaf(name + "." + (j + 1), unescape(components[j], field, enc));
            }
            endElement(name, name);
          }
        }
      }
      endElement(id, id);
    }
  }

  /** Replaces the HL7 escapes \F\ \S\ \R\ \T\ and \E\ by the delimiters they stand for. */
  private static String unescape(String s, String field, String enc) {
    // The escape character comes from the encoding characters; with the default delimiters,
    // "a\F\b" becomes "a|b".
    String e = enc.substring(2, 3);
    return s.replace(e + "F" + e, field).replace(e + "S" + e, enc.substring(0, 1))
        .replace(e + "R" + e, enc.substring(1, 2)).replace(e + "T" + e, enc.substring(3, 4))
        .replace(e + "E" + e, e);
  }

  /** Restores the default settings and lets go of the streams. */
  public void reset() throws ProtocolException {
    // The streams are dropped, not closed.
    defaults();
    inputStream = null;
    outputStream = null;
  }

  /** Closes the input and output streams. */
  public void close() throws ProtocolException {
    try {
      if (inputStream != null) {
        inputStream.close();
      }
      if (outputStream != null) {
        outputStream.close();
      }
    } catch (IOException e) {
      // An IOException from either close is rethrown wrapped in a ProtocolException.
      throw new ProtocolException(e);
    }
    // Clearing the fields means a second close has nothing left to close.
    inputStream = null;
    outputStream = null;
  }

  public void dispose() throws ProtocolException {
    close();
  }
}
