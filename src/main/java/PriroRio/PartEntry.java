package PriroRio;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * One part of a multipart message: its headers and its content, held as bytes or as a stream that
 * is read when the content is first needed.
 */
public class PartEntry {
  private String name = "";
  private String fileName = "";
  private String contentType = "";
  private String charset = "";
  private String encoding = "";
  private String transferEncoding = "";
  private String description = "";
  private String mimeType = "";
  private String headerValue = "";
  private byte[] bytes = null;
  private InputStream stream = null;
  private int limit = 0;

  public PartEntry() {
  }

  /** A text part, held in UTF-8. */
  public PartEntry(String value) {
    bytes = value == null ? null : value.getBytes(StandardCharsets.UTF_8);
    mimeType = "text/plain";
    charset = "UTF-8";
  }

  public PartEntry(byte[] value) {
    bytes = value;
    mimeType = "application/octet-stream";
  }

  public PartEntry(InputStream value) {
    this(value, "");
  }

  public PartEntry(InputStream value, String name) {
    stream = value;
    mimeType = "application/octet-stream";
    this.name = nullToEmpty(name);
  }

  private static String nullToEmpty(String s) {
    return s == null ? "" : s;
  }

  public String getName() {
    return name;
  }

  public void setName(String value) throws ProtocolException {
    name = nullToEmpty(value);
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String value) throws ProtocolException {
    fileName = nullToEmpty(value);
  }

  /** The Content-Type set, or else the mime type with the charset. */
  public String getContentType() {
    if (!contentType.isEmpty() || mimeType.isEmpty()) {
      return contentType;
    }
    return charset.isEmpty() ? mimeType : mimeType + "; charset=" + charset;
  }

  public void setContentType(String value) throws ProtocolException {
    contentType = nullToEmpty(value);
  }

  public String getCharset() {
    return charset;
  }

  public void setCharset(String value) throws ProtocolException {
    charset = nullToEmpty(value);
  }

  public String getEncoding() {
    return encoding;
  }

  public void setEncoding(String value) throws ProtocolException {
    encoding = nullToEmpty(value);
  }

  /** Further header lines of the part, "Name: value" each, joined by CRLF. */
  public String getHeaderValue() {
    return headerValue;
  }

  public void setHeaderValue(String value) throws ProtocolException {
    headerValue = nullToEmpty(value);
  }

  /** The content; a stream part is read whole here. */
  public byte[] getBytes() throws ProtocolException {
    if (bytes == null && stream != null) {
      try {
        setBytes(stream.readAllBytes());
      } catch (IOException e) {
        throw new ProtocolException(e);
      }
    }
    return checkLimit(bytes == null ? new byte[0] : bytes);
  }

  public void setBytes(byte[] value) throws ProtocolException {
    bytes = value == null ? null : checkLimit(value);
    stream = null;
  }

  private byte[] checkLimit(byte[] value) throws ProtocolException {
    if (limit > 0 && value.length > limit) {
      throw new ProtocolException("The part '" + name + "' has " + value.length
          + " bytes, over its limit of " + limit + ".");
    }
    return value;
  }

  /** The content length in bytes, or -1 while the content is an unread stream. */
  public int getLength() {
    return bytes != null ? bytes.length : (stream != null ? -1 : 0);
  }

  public void setLimit(int value) throws ProtocolException {
    limit = value;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String value) throws ProtocolException {
    description = nullToEmpty(value);
  }

  public String getTransferEncoding() {
    return transferEncoding;
  }

  public void setTransferEncoding(String value) throws ProtocolException {
    transferEncoding = nullToEmpty(value);
  }

  public String getMimeType() {
    return mimeType;
  }

  public void setMimeType(String value) throws ProtocolException {
    mimeType = nullToEmpty(value);
  }

  /** The unread stream, or a stream over the content. */
  public InputStream getStream() {
    return stream != null ? stream : new ByteArrayInputStream(bytes == null ? new byte[0] : bytes);
  }

  public void setStream(InputStream value) throws ProtocolException {
    stream = value;
    bytes = null;
  }

  /** The size of the content as written, after its transfer encoding; -1 for an unread stream. */
  public int getSize() {
    if (bytes == null) {
      return getLength();
    }
    return MessageBuilder.encode(bytes, transferEncoding).length;
  }

  /** Closes and drops an unread stream. */
  void cleanup() throws IOException {
    if (stream != null) {
      stream.close();
      stream = null;
    }
  }

  /** Writes the part's headers, a blank line and its encoded content. */
  void write(OutputStream out) throws IOException, ProtocolException {
    StringBuilder head = new StringBuilder();
    if (!name.isEmpty() || !fileName.isEmpty()) {
      head.append("Content-Disposition: form-data");
      if (!name.isEmpty()) {
        head.append("; name=\"").append(name).append('"');
      }
      if (!fileName.isEmpty()) {
        head.append("; filename=\"").append(fileName).append('"');
      }
      head.append("\r\n");
    }
    MessageBuilder.header(head, "Content-Type", getContentType());
    MessageBuilder.header(head, "Content-Transfer-Encoding", transferEncoding);
    MessageBuilder.header(head, "Content-Encoding", encoding);
    MessageBuilder.header(head, "Content-Description", description);
    MessageBuilder.header(head, null, headerValue);
    head.append("\r\n");
    out.write(head.toString().getBytes(StandardCharsets.UTF_8));
    out.write(MessageBuilder.encode(getBytes(), transferEncoding));
  }

  /** Takes one parsed header of the part. */
  void readHeader(String header, String value) {
    String h = header.toLowerCase();
    if (h.equals("content-disposition")) {
      name = nullToEmpty(MessageBuilder.param(value, "name"));
      fileName = nullToEmpty(MessageBuilder.param(value, "filename"));
    } else if (h.equals("content-type")) {
      contentType = value;
      mimeType = value.split(";")[0].trim();
      charset = nullToEmpty(MessageBuilder.param(value, "charset"));
    } else if (h.equals("content-transfer-encoding")) {
      transferEncoding = value;
    } else if (h.equals("content-encoding")) {
      encoding = value;
    } else if (h.equals("content-description")) {
      description = value;
    } else {
      headerValue += (headerValue.isEmpty() ? "" : "\r\n") + header + ": " + value;
    }
  }
}
