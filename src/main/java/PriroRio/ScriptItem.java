package PriroRio;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named item of a script: its attributes and namespaces.
 */
public class ScriptItem {
  public final Map<String, String> attributes = new LinkedHashMap<String, String>();
  public final Map<String, String> namespaces = new LinkedHashMap<String, String>();

  public String getAttribute(String name) {
    return attributes.get(name);
  }

  public void setAttribute(String name, String value) {
    attributes.put(name, value);
  }

  public void addNamespace(String prefix, String uri) {
    namespaces.put(prefix, uri);
  }

  /** Copies the other item's attributes and namespaces; with overwrite, over the ones set here. */
  public void copyFrom(ScriptItem other, boolean overwrite) {
    for (Map.Entry<String, String> e : other.attributes.entrySet()) {
      if (overwrite || !attributes.containsKey(e.getKey())) {
        attributes.put(e.getKey(), e.getValue());
      }
    }
    for (Map.Entry<String, String> e : other.namespaces.entrySet()) {
      if (overwrite || !namespaces.containsKey(e.getKey())) {
        namespaces.put(e.getKey(), e.getValue());
      }
    }
  }
}
