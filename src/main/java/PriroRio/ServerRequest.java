package PriroRio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The request an operation runs on, as the script host hands it over: the operation's name, named
 * inputs (a repeated input keeps its values in order), outputs, the items the operation emits
 * (each takes the outputs set before it) and the services ("file.service").
 */
public class ServerRequest {
  private final String operation;
  private final Map<String, List<String>> parameters =
      new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
  private final Map<String, String> outputs = new LinkedHashMap<String, String>();
  private final List<Map<String, String>> items = new ArrayList<Map<String, String>>();
  private final Map<String, Object> services = new HashMap<String, Object>();

  public ServerRequest(String operation) {
    this.operation = operation;
    services.put("file.service", new FileService());
  }

  public String getOperation() {
    return operation;
  }

  /** Adds a value to the named input; a name given again is a repeated input. */
  public ServerRequest addParameter(String name, String value) {
    List<String> values = parameters.get(name);
    if (values == null) {
      parameters.put(name, values = new ArrayList<String>());
    }
    values.add(value);
    return this;
  }

  /** The input's first value, or null. */
  public String getParameter(String name) {
    return getParameter(name, 0);
  }

  public String getParameter(String name, int index) {
    List<String> values = parameters.get(name);
    return values == null || index >= values.size() ? null : values.get(index);
  }

  public int getParameterCount(String name) {
    List<String> values = parameters.get(name);
    return values == null ? 0 : values.size();
  }

  public void setOutput(String name, String value) {
    outputs.put(name, value);
  }

  public String getOutput(String name) {
    return outputs.get(name);
  }

  /** Emits an item: the outputs set so far, with the title and description when given. */
  public void emitItem(String title, String description) {
    Map<String, String> item = new LinkedHashMap<String, String>(outputs);
    if (title != null) {
      item.put("rss:title", title);
    }
    if (description != null) {
      item.put("rss:description", description);
    }
    items.add(item);
  }

  public List<Map<String, String>> getItems() {
    return items;
  }

  public Object getService(String name) {
    return services.get(name);
  }

  private final Map<String, Object> attributes = new HashMap<String, Object>();

  /** Sets a named object the host hands the operation, such as the "connection" settings. */
  public void setAttribute(String name, Object value) {
    attributes.put(name, value);
  }

  public Object getAttribute(String name) {
    return attributes.get(name);
  }

  private final Response response = new Response();
  private boolean complete;

  public Response getResponse() {
    return response;
  }

  /** Tells the host the operation is finished. */
  public void complete() {
    complete = true;
  }

  public boolean isComplete() {
    return complete;
  }

  /** What the host sends back with the outputs: the origins allowed to read them ("*" for any). */
  public static class Response {
    private String allowedOrigins;

    public void allow(String origins) {
      allowedOrigins = origins;
    }

    public String getAllowedOrigins() {
      return allowedOrigins;
    }
  }
}
