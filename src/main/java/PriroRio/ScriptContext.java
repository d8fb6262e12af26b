package PriroRio;

import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The state a script runs in: its named items and the current item, the stack of running
 * elements and the current line, the stream the template writes to, and the errors reported.
 */
public class ScriptContext {
  private final Map<String, ScriptItem> items = new TreeMap<String, ScriptItem>(String.CASE_INSENSITIVE_ORDER);
  private final ScriptItem currentItem = new ScriptItem();
  private final Deque<ScriptElement> elements = new ArrayDeque<ScriptElement>();
  private final List<String> errors = new ArrayList<String>();
  private OutputStream templateStream;
  private int position;

  public ScriptContext(OutputStream templateStream) {
    this.templateStream = templateStream;
  }

  /** The item of that name, or null. */
  public ScriptItem getItem(String name) {
    return items.get(name);
  }

  public ScriptItem getOrCreateItem(String name) {
    ScriptItem item = items.get(name);
    if (item == null) {
      items.put(name, item = new ScriptItem());
    }
    return item;
  }

  public ScriptItem getCurrentItem() {
    return currentItem;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public void pushElement(ScriptElement element) {
    elements.push(element);
  }

  public void popElement(ScriptElement element) {
    elements.remove(element);
  }

  public void onError(ScriptElement element, ScriptException ex) {
    errors.add("line " + position + ": " + ex.getMessage());
  }

  /** The errors reported so far, each with its line. */
  public List<String> getErrors() {
    return errors;
  }

  public OutputStream getTemplateStream() {
    return templateStream;
  }

  public void setTemplateStream(OutputStream templateStream) {
    this.templateStream = templateStream;
  }
}
