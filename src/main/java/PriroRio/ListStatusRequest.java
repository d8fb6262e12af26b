package PriroRio;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A WebHDFS GET request: its URL (baseurl, then Path, then op) and the reading of its JSON answer
 * into entries, one for each element at the repeatelementxpath ("/json" is the document), holding
 * the element's values by name.
 */
public class ListStatusRequest implements RestEngineEvents {
  private final SnapshotAction.Operation operation;
  private String xpath;
  private String root;
  private List<QueryParams> entries;
  private QueryParams entry;
  private String name;

  public ListStatusRequest(SnapshotAction.Operation operation) {
    this.operation = operation;
  }

  public String getUrl(QueryParams params) {
    return params.get("baseurl") + Strings.encodePath(params.get("Path")) + "?op=" + SnapshotAction.op(operation);
  }

  public List<QueryParams> readEntries(byte[] json, String repeatElementXPath) throws ScriptException {
    xpath = repeatElementXPath;
    entries = new ArrayList<QueryParams>();
    // The engine names the items of a top-level array "json", so they are at "/json"; an object's
    // members come at the top, under no element, so the object itself is the entry at "/json".
    boolean array = new String(json, StandardCharsets.UTF_8).trim().startsWith("[");
    root = array ? "" : "/json";
    entry = !array && "/json".equals(xpath) ? new QueryParams() : null;
    try {
      RestEngine engine = new RestEngine(this, null);
      engine.setFormatType(RestSettings.FORMAT_JSON);
      engine.setSource(new ByteArrayInputStream(json));
    } catch (ProtocolException ex) {
      throw ExceptionWrapper.wrap(ex, ErrorCategory.DATA_SOURCE);
    }
    if (entry != null) {
      entries.add(entry);
    }
    return entries;
  }

  @Override
  public void onStartElement(String name, String value, String namespace, String text) {
    if ((root + text).equals(xpath)) {
      entry = new QueryParams();
    }
    this.name = name;
  }

  @Override
  public void onCharacters(String text) {
    if (entry != null) {
      entry.set(name, text);
    }
  }

  @Override
  public void onEndElement(String name, String value, String text) {
    if ((root + text).equals(xpath)) {
      entries.add(entry);
      entry = null;
    }
  }

  @Override
  public void onHeader(String name, String value, int index, String text) {
  }

  @Override
  public void onEndDocument() {
  }

  @Override
  public void onLog(String name, String value, int index, String text) {
  }

  @Override
  public void onError(int code, String message) {
  }

  @Override
  public void onPrefixMapping(String name, String value) {
  }

  @Override
  public void onTransfer(String name, String value, String text) {
  }

  @Override
  public void onAttribute(String name, String value, String text) {
  }

  @Override
  public void onInstruction(String name, String value, String namespace, String text) {
  }

  @Override
  public void onStatus(int code, String name, int index, String value, String namespace, String prefix,
      String text, int flags) {
  }
}
