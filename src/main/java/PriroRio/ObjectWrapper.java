package PriroRio;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The S3 client: lists the account's buckets (paged) and asks a bucket's location, over path-style
 * requests to the endpoint in the URL setting. Settings go through config("Name=value") and are read
 * with config("Name"): URL, MaxBuckets, BucketMarker (the token of the next page, empty after the
 * last) and BucketRegion[i].
 */
public class ObjectWrapper {
  private final Map<String, String> settings = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
  private final List<String[]> buckets = new ArrayList<String[]>();
  private ResultProvider listener;
  private String bucket;

  public ObjectWrapper() {
  }

  public ObjectWrapper(WrapperOwner parent) {
  }

  /** A wrapper that starts from the settings of obj, another wrapper. */
  public ObjectWrapper(WrapperOwner parent, Object obj) {
    settings.putAll(((ObjectWrapper) obj).settings);
  }

  /** Sets a setting ("Name=value", returns "") or reads one ("Name", "" when unset). */
  public String config(String setting) {
    int eq = setting.indexOf('=');
    if (eq >= 0) {
      settings.put(setting.substring(0, eq).trim(), setting.substring(eq + 1));
      return "";
    }
    String[] indexed = setting.replace("]", "").split("\\[");
    if (indexed.length == 2 && indexed[0].equalsIgnoreCase("BucketRegion")) {
      return buckets.get(Integer.parseInt(indexed[1]))[4];
    }
    return Strings.defaultIfEmpty(settings.get(setting), "");
  }

  /** The listener gives the prefix that listed bucket names start with. */
  public void setListener(ResultProvider listener) {
    this.listener = listener;
  }

  public void setBucket(String bucket) {
    this.bucket = bucket;
  }

  /** Lists one page of buckets after BucketMarker, adding them to those listed before. */
  public void listBuckets() throws ScriptException {
    String query = "?max-buckets=" + Strings.defaultIfEmpty(config("MaxBuckets"), "10000");
    if (!config("BucketMarker").isEmpty()) {
      query += "&continuation-token=" + URLEncoder.encode(config("BucketMarker"), StandardCharsets.UTF_8);
    }
    if (listener != null && !Strings.isNullOrEmpty(listener.getDefaultPrefix())) {
      query += "&prefix=" + URLEncoder.encode(listener.getDefaultPrefix(), StandardCharsets.UTF_8);
    }
    Element result = get(query);
    String ownerId = text(result, "ID");
    String ownerName = text(result, "DisplayName");
    NodeList list = result.getElementsByTagName("Bucket");
    for (int n = 0; n < list.getLength(); n++) {
      Element b = (Element) list.item(n);
      buckets.add(new String[] { text(b, "Name"), text(b, "CreationDate"), ownerId, ownerName, text(b, "BucketRegion") });
    }
    settings.put("BucketMarker", text(result, "ContinuationToken"));
  }

  public int getBucketCount() {
    return buckets.size();
  }

  public String getBucketName(int i) {
    return buckets.get(i)[0];
  }

  public String getBucketCreationDate(int i) {
    return buckets.get(i)[1];
  }

  public String getOwnerId(int i) {
    return buckets.get(i)[2];
  }

  public String getOwnerDisplayName(int i) {
    return buckets.get(i)[3];
  }

  /** The region of the bucket set by setBucket. */
  public String getBucketLocation() throws ScriptException {
    return get(URLEncoder.encode(bucket, StandardCharsets.UTF_8) + "?location").getTextContent();
  }

  private Element get(String path) throws ScriptException {
    String url = config("URL");
    if (Strings.isNullOrEmpty(url)) {
      throw RestExceptions.createDataSource(RestExceptions.CONNECTION_PROPERTY_REQUIRED, "CustomURL");
    }
    HttpConnection connection = new HttpConnection(new HttpRequest(url.replaceFirst("/*$", "/") + path));
    HttpClient client = new HttpClient();
    try {
      client.send(connection, "GET");
      return DocumentBuilderFactory.newInstance().newDocumentBuilder()
          .parse(new ByteArrayInputStream(client.getBody())).getDocumentElement();
    } catch (ScriptException ex) {
      throw ex;
    } catch (Exception ex) {
      throw ExceptionWrapper.wrap(ex, ErrorCategory.DATA_SOURCE);
    } finally {
      connection.disconnect();
    }
  }

  private static String text(Element parent, String name) {
    NodeList found = parent.getElementsByTagName(name);
    return found.getLength() == 0 ? "" : found.item(0).getTextContent();
  }
}
