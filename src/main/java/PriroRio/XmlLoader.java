package PriroRio;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

/**
 * Loads XML for the DOM search: the source goes to a temp file (checked against the schema file
 * when one is given), the temp file is parsed into an XmlDocument, and removed afterwards.
 */
public class XmlLoader {
  /** Type 1: source is a file; type 3: source is the XML text. Returns the temp file's path. */
  public static String writeTempFile(int type, String source, String schemaFile, ServerRequest request)
      throws ScriptException {
    File temp = null;
    try {
      temp = File.createTempFile("xml", ".xml");
      if (type == 1) {
        try (InputStream in = Strings.openStream(request, source)) {
          Files.copy(in, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
      } else {
        // the text is written in the charset its declaration names
        String charset = XmlCharsetDetector.resolveCharset(source.getBytes("UTF-8"), "UTF-8",
            new boolean[1], new int[1]);
        Files.write(temp.toPath(), source.getBytes(charset));
      }
      if (!Strings.isNullOrEmpty(schemaFile)) {
        SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new File(schemaFile))
            .newValidator().validate(new StreamSource(temp));
      }
      return temp.getPath();
    } catch (Exception ex) {
      if (temp != null) {
        temp.delete();
      }
      throw ExceptionWrapper.wrap(ex, ErrorCategory.DATA_SOURCE);
    }
  }

  /**
   * Parses the temp file; the document keeps its source (the uri or the text) for XmlDocument.isLoadedFrom.
   * A temp file that does not parse is removed.
   */
  public static XmlDocument load(ServerRequest request, String file, String source) throws ScriptException {
    try {
      return new XmlDocument(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file)), source);
    } catch (Exception ex) {
      deleteTempFile(file);
      throw ExceptionWrapper.wrap(ex, ErrorCategory.DATA_SOURCE);
    }
  }

  public static void deleteTempFile(String tempFile) {
    new File(tempFile).delete();
  }
}
