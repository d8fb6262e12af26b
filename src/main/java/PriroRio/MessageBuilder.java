package PriroRio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds and parses MIME multipart messages (RFC 2046): the message headers, a preamble taken as
 * the message text, and the parts, each with its own headers and content. Base64 and
 * quoted-printable transfer encodings are encoded on writing and decoded on parsing.
 */
public class MessageBuilder {
  /** Set while the owner applies its defaults. */
  public boolean initializing = false;

  private final RequestCallback callback;
  private final Object context;
  private final List<HeaderEntry> headers = new ArrayList<>();
  private final List<PartEntry> parts = new ArrayList<>();
  private String boundary = "----=_Part_" + UUID.randomUUID().toString().replace("-", "");
  private boolean streaming = false;
  private String subject = "";
  private String message = "";
  private String sender = "";
  private String method = "";
  private String charset = "";
  private byte[] payload = null;
  private InputStream input = null;

  /**
   * @param callback told of the status, the parts and the progress while a message is parsed
   * @param context the owner's context object
   */
  public MessageBuilder(RequestCallback callback, Object context) {
    this.callback = callback;
    this.context = context;
  }

  private static String nullToEmpty(String s) {
    return s == null ? "" : s;
  }

  public void setStreaming(boolean value) throws ProtocolException {
    streaming = value;
  }

  public String getSubject() {
    return subject;
  }

  public void setSubject(String value) throws ProtocolException {
    subject = nullToEmpty(value);
  }

  /** The message text, written as the preamble before the first part. */
  public String getMessage() {
    return message;
  }

  public void setMessage(String value) throws ProtocolException {
    message = nullToEmpty(value);
  }

  public String getSender() {
    return sender;
  }

  public void setSender(String value) throws ProtocolException {
    sender = nullToEmpty(value);
  }

  public String getMethod() {
    return method;
  }

  public void setMethod(String value) throws ProtocolException {
    method = nullToEmpty(value);
  }

  /** The message charset, from the Content-Type of a parsed message; empty by default. */
  public String getCharset() {
    return charset;
  }

  /** The body: written as it is when the message has no parts; the raw body of a parsed one. */
  public byte[] getPayload() {
    return payload;
  }

  public void setPayload(byte[] value) throws ProtocolException {
    payload = value;
  }

  public List<HeaderEntry> getHeaders() {
    return headers;
  }

  public List<PartEntry> getParts() {
    return parts;
  }

  /** Subject, Sender, Method, Message, Charset, Boundary or Streaming, by name. */
  public String getProperty(String name) throws ProtocolException {
    switch (nullToEmpty(name).toLowerCase()) {
      case "subject": return subject;
      case "sender": return sender;
      case "method": return method;
      case "message": return message;
      case "charset": return charset;
      case "boundary": return boundary;
      case "streaming": return String.valueOf(streaming);
      default: throw new ProtocolException("Unknown property '" + name + "'.");
    }
  }

  public byte[] getBytes(int index) throws ProtocolException {
    return parts.get(index).getBytes();
  }

  /** The part's content decoded with its charset, else the message charset, else UTF-8. */
  public String getString(int index) throws ProtocolException {
    PartEntry part = parts.get(index);
    String name = part.getCharset().isEmpty() ? charset : part.getCharset();
    try {
      return new String(part.getBytes(), name.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(name));
    } catch (IllegalArgumentException e) {
      throw new ProtocolException("Unsupported charset '" + name + "'.");
    }
  }

  private Charset textCharset() throws ProtocolException {
    try {
      return charset.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(charset);
    } catch (IllegalArgumentException e) {
      throw new ProtocolException("Unsupported charset '" + charset + "'.");
    }
  }

  public void writePart(int index, OutputStream out) throws ProtocolException {
    try {
      parts.get(index).write(out);
    } catch (IOException e) {
      throw new ProtocolException(e);
    }
  }

  /** Writes the headers and, with parts, the multipart body; without parts, the payload. */
  public void writeTo(OutputStream out) throws ProtocolException {
    try {
      StringBuilder head = new StringBuilder();
      for (HeaderEntry h : headers) {
        header(head, h.getName(), h.getValue());
      }
      header(head, "From", sender);
      header(head, "Subject", subject);
      if (!parts.isEmpty()) {
        head.append("MIME-Version: 1.0\r\nContent-Type: multipart/form-data; boundary=\"")
            .append(boundary).append('"').append(charset.isEmpty() ? "" : "; charset=" + charset)
            .append("\r\n");
      }
      head.append("\r\n");
      out.write(head.toString().getBytes(StandardCharsets.UTF_8));
      if (parts.isEmpty()) {
        if (payload != null) {
          out.write(payload);
        }
      } else {
        if (!message.isEmpty()) {
          out.write((message + "\r\n").getBytes(textCharset()));
        }
        for (PartEntry part : parts) {
          out.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
          part.write(out);
          out.write('\r');
          out.write('\n');
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
      }
      out.flush();
    } catch (IOException e) {
      throw new ProtocolException(e);
    }
  }

  /** Attaches the stream that process parses. */
  public void setInput(InputStream in) throws ProtocolException {
    input = in;
  }

  /**
   * Parses the attached input: an optional status or request line, the headers, then the parts
   * of a multipart body, telling the callback of each.
   */
  public void process() throws ProtocolException {
    if (input == null) {
      throw new ProtocolException("No input is set.");
    }
    byte[] data;
    try {
      data = input.readAllBytes();
    } catch (IOException e) {
      throw new ProtocolException(e);
    }
    headers.clear();
    parts.clear();
    int[] split = split(data, 0, data.length);
    String head = new String(data, 0, split[0], StandardCharsets.UTF_8);
    String first = head.split("\r?\n", 2)[0];
    Matcher status = Pattern.compile("HTTP/\\S+ (\\d{3}) ?(.*)").matcher(first);
    Matcher request = Pattern.compile("(\\S+) \\S+ HTTP/\\S+").matcher(first);
    if (status.matches()) {
      callback.notifyStatus(Integer.parseInt(status.group(1)), status.group(2));
    } else if (request.matches()) {
      method = request.group(1);
    }
    if (status.matches() || request.matches()) {
      head = head.substring(first.length());
    }
    String bound = null;
    for (String[] h : parseHeaders(head)) {
      String name = h[0].toLowerCase();
      if (name.equals("content-type")) {
        charset = nullToEmpty(param(h[1], "charset"));
        if (h[1].toLowerCase().startsWith("multipart/")) {
          bound = param(h[1], "boundary");
          if (bound == null) {
            throw new ProtocolException("The multipart Content-Type has no boundary.");
          }
          continue;
        }
      }
      if (name.equals("from")) {
        sender = h[1];
      } else if (name.equals("subject")) {
        subject = h[1];
      } else if (!name.equals("mime-version")) {
        headers.add(new HeaderEntry(h[0], h[1]));
      }
    }
    payload = ByteUtil.slice(data, split[1], data.length - split[1]);
    if (bound != null) {
      boundary = bound;
      parseParts(payload);
    }
    callback.onProgress(100);
  }

  private void parseParts(byte[] body) throws ProtocolException {
    byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
    int pos = findDelimiter(body, delim, 0);
    if (pos < 0) {
      throw new ProtocolException("The body has no boundary '" + boundary + "'.");
    }
    message = new String(body, 0, trimLineEnd(body, 0, pos), textCharset());
    while (!(pos + delim.length + 1 < body.length && body[pos + delim.length] == '-'
        && body[pos + delim.length + 1] == '-')) {
      int start = pos + delim.length;
      while (start < body.length && body[start++] != '\n') {
      }
      int next = findDelimiter(body, delim, start);
      if (next < 0) {
        throw new ProtocolException("The message ends without its closing boundary.");
      }
      int end = trimLineEnd(body, start, next);
      int[] split = split(body, start, end);
      PartEntry part = new PartEntry();
      for (String[] h : parseHeaders(new String(body, start, split[0] - start, StandardCharsets.UTF_8))) {
        part.readHeader(h[0], h[1]);
      }
      try {
        part.setBytes(decode(ByteUtil.slice(body, split[1], end - split[1]), part.getTransferEncoding()));
      } catch (IllegalArgumentException e) {
        throw new ProtocolException("Part " + parts.size() + " is not valid "
            + part.getTransferEncoding() + ": " + e.getMessage());
      }
      parts.add(part);
      callback.onData(parts.size() - 1, part.getName(), part.getBytes());
      callback.onProgress((int) (next * 100L / body.length));
      pos = next;
    }
  }

  /** The first "--boundary" at from or later that starts a line. */
  private static int findDelimiter(byte[] data, byte[] delim, int from) {
    for (int i = from; i + delim.length <= data.length; i++) {
      if ((i == 0 || data[i - 1] == '\n') && Arrays.equals(data, i, i + delim.length, delim, 0, delim.length)) {
        return i;
      }
    }
    return -1;
  }

  /** end, less the line break just before it. */
  private static int trimLineEnd(byte[] data, int start, int end) {
    if (end > start && data[end - 1] == '\n') {
      end--;
    }
    if (end > start && data[end - 1] == '\r') {
      end--;
    }
    return end;
  }

  /** {end of the header block, start of the body} of data[from, to): split at the blank line. */
  private static int[] split(byte[] data, int from, int to) {
    int lineStart = from;
    for (int i = from; i < to; i++) {
      if (data[i] == '\n') {
        if (i == lineStart || (i == lineStart + 1 && data[lineStart] == '\r')) {
          return new int[] {lineStart, i + 1};
        }
        lineStart = i + 1;
      }
    }
    return new int[] {to, to};
  }

  /** The "Name: value" lines of a header block, continuation lines unfolded. */
  private static List<String[]> parseHeaders(String block) {
    List<String[]> result = new ArrayList<>();
    for (String line : block.replaceAll("\r?\n[ \t]+", " ").split("\r?\n")) {
      int colon = line.indexOf(':');
      if (colon > 0) {
        result.add(new String[] {line.substring(0, colon).trim(), line.substring(colon + 1).trim()});
      }
    }
    return result;
  }

  /** A parameter of a header value, unquoted, or null. */
  static String param(String value, String name) {
    Matcher m = Pattern.compile("(?i)(?:^|;)\\s*" + name + "\\s*=\\s*(?:\"([^\"]*)\"|([^;]*))")
        .matcher(value);
    return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2).trim()) : null;
  }

  /** Appends "name: value" and a line break when the value is not empty; a null name writes the value alone. */
  static void header(StringBuilder head, String name, String value) {
    if (!Strings.isNullOrEmpty(value)) {
      head.append(name == null ? "" : name + ": ").append(value).append("\r\n");
    }
  }

  static byte[] encode(byte[] data, String transferEncoding) {
    if ("base64".equalsIgnoreCase(transferEncoding)) {
      return Base64.getMimeEncoder().encode(data);
    }
    if (!"quoted-printable".equalsIgnoreCase(transferEncoding)) {
      return data;
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int column = 0;
    for (int i = 0; i < data.length; i++) {
      int b = data[i] & 0xff;
      if (b == '\r' && i + 1 < data.length && data[i + 1] == '\n') {
        out.write('\r');
        out.write('\n');
        column = 0;
        i++;
        continue;
      }
      boolean lineEnd = i + 1 == data.length
          || (data[i + 1] == '\r' && i + 2 < data.length && data[i + 2] == '\n');
      String s = (b >= 33 && b <= 126 && b != '=') || ((b == ' ' || b == '\t') && !lineEnd)
          ? String.valueOf((char) b) : String.format("=%02X", b);
      if (column + s.length() > 75) {
        out.writeBytes("=\r\n".getBytes(StandardCharsets.US_ASCII));
        column = 0;
      }
      out.writeBytes(s.getBytes(StandardCharsets.US_ASCII));
      column += s.length();
    }
    return out.toByteArray();
  }

  static byte[] decode(byte[] data, String transferEncoding) {
    if ("base64".equalsIgnoreCase(transferEncoding)) {
      return Base64.getMimeDecoder().decode(data);
    }
    if (!"quoted-printable".equalsIgnoreCase(transferEncoding)) {
      return data;
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (int i = 0; i < data.length; i++) {
      if (data[i] == '=' && i + 1 < data.length) {
        if (data[i + 1] == '\n') {
          i++;
          continue;
        }
        if (data[i + 1] == '\r' && i + 2 < data.length && data[i + 2] == '\n') {
          i += 2;
          continue;
        }
        int hi = i + 2 < data.length ? Character.digit(data[i + 1], 16) : -1;
        int lo = hi < 0 ? -1 : Character.digit(data[i + 2], 16);
        if (lo >= 0) {
          out.write(hi * 16 + lo);
          i += 2;
          continue;
        }
      }
      out.write(data[i]);
    }
    return out.toByteArray();
  }

  /** Drops the attached input. */
  public void reset() throws ProtocolException {
    input = null;
  }

  /** Parses input still attached, then drops it. */
  public void finish() throws ProtocolException {
    if (input != null) {
      process();
    }
    reset();
  }

  /** Closes and drops the streams of parts not yet read. */
  public void cleanup() throws ProtocolException {
    try {
      for (PartEntry part : parts) {
        part.cleanup();
      }
    } catch (IOException e) {
      throw new ProtocolException(e);
    }
  }

  /** Drops the input, the parts, the headers and the payload. */
  public void release() throws ProtocolException {
    cleanup();
    reset();
    parts.clear();
    headers.clear();
    payload = null;
  }

  public void dispose() throws ProtocolException {
    release();
  }

  /** Closes the input and the unread part streams. */
  public void close() throws ProtocolException {
    cleanup();
    try {
      if (input != null) {
        input.close();
      }
    } catch (IOException e) {
      throw new ProtocolException(e);
    }
    input = null;
  }
}
