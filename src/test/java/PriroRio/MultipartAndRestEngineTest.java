/*
 * Checks that MultipartRequest writes a multipart message and reads it back unchanged, and that
 * RestSettings and RestEngine turn XML, JSON and HL7 input into the same style of listener events.
 * Recorder implements both listener interfaces and turns each callback into a short string, so a
 * test can compare the exact order of events with one list. Multipart tests write with writeTo,
 * then give the bytes to a second request through setInput and process, and compare it with the
 * first part by part. RestSettings parses during setSource or setInputStream, so the events are
 * already recorded when the call returns.
 */
package PriroRio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class MultipartAndRestEngineTest {
  /**
   * Encodes as UTF-8, so a character such as é reaches the parser as a two-byte sequence.
   */
  private static ByteArrayInputStream in(String s) {
    return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
  }

  /** Records the events of a listener as short strings. */
  static class Recorder implements RestListener, ResponseListener {
    /**
     * Each test makes its own Recorder, so this list only holds the events of that test.
     */
    final List<String> events = new ArrayList<>();
    public void onHeader(String n, String v, int i, String t) { events.add("header " + n); }
    public void onEndElement(String n, String v, String t) { events.add("end " + v); }
    public void onEndDocument() { events.add("done"); }
    public void onLog(String n, String v, int i, String t) { events.add("log " + n); }
    public void onError(int code, String message) { events.add("error " + code); }
    public void onPrefixMapping(String n, String v) { events.add("prefix " + n + "=" + v); }
    /**
     * The namespace is added only when it is non-empty, and the path comes last, e.g. "start n:b
     * urn:n /n:a/n:b" or "start root /root".
     */
    public void onStartElement(String n, String v, String ns, String t) { events.add("start " + v + (ns.isEmpty() ? "" : " " + ns) + " " + t); }
    public void onTransfer(String n, String v, String t) { events.add("transfer " + n); }
    public void onAttribute(String n, String v, String t) { events.add("attr " + n + "=" + v); }
    public void onCharacters(String t) { events.add("text " + t); }
    public void onInstruction(String n, String v, String ns, String t) { events.add("pi " + n + " " + v); }
    public void onStatus(int c, String n, int i, String v, String ns, String p, String t, int f) { events.add("status " + c); }
    public void onStatus(int code, String reason) { events.add("status " + code + " " + reason); }
    public void onData(int index, String name, byte[] data) { events.add("data " + index + " " + name); }
    /**
     * Progress is left out so that list comparisons do not depend on how often it fires.
     */
    public void onProgress(int percent) { }
  }

  @Test
  void multipartMessageIsWrittenAndParsedBack() {
    // Holds bytes 0 and 0xff, which are not text, so this part is sent with base64 encoding.
    byte[] file = {0, 1, 2, (byte) 0xff, 'x'};
    MultipartRequest out = new MultipartRequest();
    out.addHeader("X-Trace", "42");
    out.setSubject("hello");
    out.addPart("some text");
    // Part indices follow the order of addPart and addBytesPart: 0 is the text, 1 is the bytes.
    out.setPartName(0, "note");
    out.addBytesPart(file);
    out.setPartName(1, "upload");
    out.setPartFileName(1, "a.bin");
    out.setPartTransferEncoding(1, "base64");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    out.writeTo(bytes);
    // ISO-8859-1 maps each byte to one char, so binary bytes survive in the string used for
    // contains.
    String wire = bytes.toString(StandardCharsets.ISO_8859_1);
    // The CRLF pair ends the part headers, and the five bytes follow as base64 text ended by CRLF.
    assertTrue(wire.contains("\r\n\r\nAAEC/3g=\r\n"), wire);

    Recorder rec = new Recorder();
    MultipartRequest back = new MultipartRequest(rec);
    back.setInput(new ByteArrayInputStream(bytes.toByteArray()));
    back.process();
    // A count of 1 shows that only the header from addHeader comes back as a header; the subject
    // is read through getSubject instead.
    assertEquals(1, back.getHeaderCount());
    assertEquals("X-Trace", back.getHeaderName(0));
    assertEquals("42", back.getHeaderValue(0));
    assertEquals("hello", back.getSubject());
    assertEquals(2, back.getPartCount());
    for (int i = 0; i < 2; i++) {
      assertEquals(out.getPartName(i), back.getPartName(i));
      assertEquals(out.getPartFileName(i), back.getPartFileName(i));
      assertEquals(out.getPartContentType(i), back.getPartContentType(i));
      assertEquals(out.getPartTransferEncoding(i), back.getPartTransferEncoding(i));
      assertArrayEquals(out.getPartBytes(i), back.getPartBytes(i));
    }
    assertEquals("some text", back.getString(0));
    // process fires one onData per part with its index and name, and no status event, because this
    // input has no status line.
    assertEquals(List.of("data 0 note", "data 1 upload"), rec.events);
  }

  @Test
  void quotedPrintableIsDecodedAndEncoded() {
    Recorder rec = new Recorder();
    MultipartRequest req = new MultipartRequest(rec);
    // The status line becomes the first event "status 200 OK", the text before the first boundary
    // becomes getMessage, and the trailing "=" before CRLF is a soft line break.
    req.setInput(in("HTTP/1.1 200 OK\r\nContent-Type: multipart/mixed; boundary=b\r\n\r\n"
        + "preamble\r\n--b\r\nContent-Type: text/plain; charset=UTF-8\r\n"
        + "Content-Transfer-Encoding: quoted-printable\r\n\r\ncaf=C3=A9 a=3Db =\r\nsoft\r\n--b--\r\n"));
    req.process();
    // =C3=A9 is read as two bytes and decoded with the part's UTF-8 charset, =3D becomes "=", and
    // the soft break joins "soft" without a line break.
    assertEquals("café a=b soft", req.getString(0));
    assertEquals("preamble", req.getMessage());
    assertEquals("status 200 OK", rec.events.get(0));

    // Thirty repeats of "long " make 150 characters, so the encoder must split the line; the
    // embedded CRLF and the trailing space must also come back.
    String text = "x=1 é " + "long ".repeat(30) + "\r\nend ";
    MultipartRequest out = new MultipartRequest();
    out.addPart(text);
    out.setPartTransferEncoding(0, "quoted-printable");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    out.writeTo(bytes);
    String wire = bytes.toString(StandardCharsets.ISO_8859_1);
    assertTrue(wire.contains("x=3D1 =C3=A9 long"), wire);
    // Each encoded line containing "long" stays within 76 characters, which is only possible if
    // soft breaks were inserted.
    assertTrue(wire.lines().filter(l -> l.contains("long")).allMatch(l -> l.length() <= 76), wire);
    // The same request is reused, and setInput followed by process replaces the parts it held.
    req.setInput(new ByteArrayInputStream(bytes.toByteArray()));
    req.process();
    assertEquals(text, req.getString(0));

    // The charset is set on the message Content-Type, and the single part has no headers of its
    // own.
    req.setInput(in("Content-Type: multipart/mixed; boundary=b; charset=ISO-8859-1\r\n\r\n--b\r\n\r\nx\r\n--b--\r\n"));
    req.process();
    // The text goes in through setPartText and comes out through getPartString, so é must survive
    // the conversion in both directions.
    req.setPartText(0, "café");
    assertEquals("café", req.getPartString(0));
  }

  @Test
  void malformedMultipartInputFails() {
    MultipartRequest req = new MultipartRequest();
    // The closing "--b--" is missing, so process throws instead of returning a partial part.
    req.setInput(in("Content-Type: multipart/mixed; boundary=b\r\n\r\n--b\r\n\r\nnever closed\r\n"));
    assertThrows(MessageRuntimeException.class, req::process);
    // Content-Type has no boundary parameter, so process cannot split the body.
    req.setInput(in("Content-Type: multipart/mixed\r\n\r\n--b--\r\n"));
    assertThrows(MessageRuntimeException.class, req::process);
    // An unknown property name throws instead of returning null.
    assertThrows(MessageRuntimeException.class, () -> req.getProperty("Nope"));
  }

  @Test
  void partOverItsLimitIsNotWritten() {
    MultipartRequest req = new MultipartRequest();
    req.addBytesPart(new byte[10]);
    // The 10-byte part is over its 4-byte limit, so writeTo throws instead of writing it.
    req.setPartLimit(0, 4);
    assertThrows(MessageRuntimeException.class, () -> req.writeTo(new ByteArrayOutputStream()));
  }

  /**
   * Shared by the XML and JSON tests: with trimming on, " x " is reported as "x", whitespace
   * between elements gives no event, and attributes follow their element start.
   */
  private static final List<String> DATA_EVENTS = List.of("start root /root", "attr id=7",
      "start item /root/item", "text x", "end item", "end root", "done");

  @Test
  void xmlRaisesElementAttributeAndTextEvents() {
    Recorder rec = new Recorder();
    RestSettings settings = new RestSettings(rec);
    settings.setTrimEnabled(true);
    // The XML declaration fires no event, since DATA_EVENTS has no "pi" entry.
    settings.setSource(in("<?xml version=\"1.0\"?><root id=\"7\">\n <item> x </item>\n</root>"));
    assertEquals(DATA_EVENTS, rec.events);

    rec.events.clear();
    // The prefix mapping fires before the start of the element that declares it, and the
    // processing instruction is reported as target and data.
    settings.setSource(in("<n:a xmlns:n=\"urn:n\"><?go now?><n:b/></n:a>"));
    assertEquals(List.of("prefix n=urn:n", "start n:a urn:n /n:a", "pi go now",
        "start n:b urn:n /n:a/n:b", "end n:b", "end n:a", "done"), rec.events);
  }

  @Test
  void jsonRaisesTheSameEventsAsXml() {
    Recorder rec = new Recorder();
    RestSettings settings = new RestSettings(rec);
    // The lower-case name is accepted, while getFormatName reports names in capitals, as "XML"
    // shows in another test.
    settings.setFormatName("json");
    settings.setTrimEnabled(true);
    // "@id" becomes an attribute reported straight after "start root" although it comes after
    // "item" in the input, and the number 7 is reported as "7".
    settings.setInputStream(in("{\"root\": {\"item\": \" x \", \"@id\": 7}}"));
    assertEquals(DATA_EVENTS, rec.events);
  }

  @Test
  void hl7GivesSegmentsFieldsAndComponents() {
    Recorder rec = new Recorder();
    RestSettings settings = new RestSettings(rec);
    settings.setFormatName("HL7");
    // Segments end at \r; MSH.1 is the field separator and MSH.2 the characters after it; the
    // empty second PID field gives no events; "^" splits components; and \S\ becomes "^".
    settings.setSource(in("MSH|^~\\&|APP\rPID|1||DOE^JO\\S\\E\r"));
    assertEquals(List.of("start MSH /MSH", "start MSH.1 /MSH/MSH.1", "text |", "end MSH.1",
        "start MSH.2 /MSH/MSH.2", "text ^~\\&", "end MSH.2", "start MSH.3 /MSH/MSH.3", "text APP",
        "end MSH.3", "end MSH", "start PID /PID", "start PID.1 /PID/PID.1", "text 1", "end PID.1",
        "start PID.3 /PID/PID.3", "start PID.3.1 /PID/PID.3/PID.3.1", "text DOE", "end PID.3.1",
        "start PID.3.2 /PID/PID.3/PID.3.2", "text JO^E", "end PID.3.2", "end PID.3", "end PID",
        "done"), rec.events);
  }

  @Test
  void outputReceivesTheDocumentWithHeaderFooterAndLineEnding() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    RestSettings settings = new RestSettings();
    settings.setOutputStream(out);
    settings.setHeader("H");
    settings.setPrefix("[");
    settings.setSuffix("]");
    settings.setFooter("F");
    // LF replaces the input CRLF; the header and footer each get their own line, and the prefix
    // and suffix wrap the document itself.
    settings.setLineEndingName("LF");
    settings.setSource(in("<a>\r\n<b/>\r\n</a>"));
    assertEquals("H\n[<a>\n<b/>\n</a>]\nF\n", out.toString(StandardCharsets.UTF_8));
  }

  @Test
  void limitCapsTheElementsReported() throws Exception {
    Recorder rec = new Recorder();
    RestEngine engine = new RestEngine(rec, null);
    // Only the first two elements are reported: "c" and its text are dropped, while "end a" and
    // "done" still come.
    engine.setLimit(2);
    engine.setSource(in("<a><b>1</b><c>2</c></a>"));
    assertEquals(List.of("start a /a", "start b /a/b", "text 1", "end b", "end a", "done"), rec.events);
  }

  @Test
  void unknownFormatNameFails() {
    RestSettings settings = new RestSettings();
    // The failed call leaves the earlier format in place, so the name stays "XML".
    assertThrows(MessageRuntimeException.class, () -> settings.setFormatName("CSV"));
    assertEquals("XML", settings.getFormatName());
    assertThrows(MessageRuntimeException.class, () -> settings.getParameter("Nope"));
  }

  @Test
  void malformedDocumentsRaiseErrors() {
    Recorder rec = new Recorder();
    RestSettings settings = new RestSettings(rec);
    assertThrows(MessageRuntimeException.class, () -> settings.setSource(in("<a><b></a>")));
    settings.setFormatName("JSON");
    assertThrows(MessageRuntimeException.class, () -> settings.setSource(in("{\"a\": [1, }")));
    settings.setFormatType(2);
    assertThrows(MessageRuntimeException.class, () -> settings.setSource(in("x")));
    // Each malformed input fires one onError before the exception: code 1 for the XML and JSON
    // failures, and code 2 after setFormatType(2).
    assertEquals(List.of("error 1", "error 1", "error 2"),
        rec.events.stream().filter(e -> e.startsWith("error")).toList());
  }
}
