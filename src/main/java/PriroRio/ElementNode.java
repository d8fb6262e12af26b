package PriroRio;

import java.util.Vector;

/**
 * A parsed element of a script template: its qualified name, attributes, children, line, and
 * the ScriptElement that handles it.
 */
public class ElementNode {
  public final String name;
  public final int position;
  public final Vector<ElementAttribute> attributes = new Vector<ElementAttribute>();
  public ScriptElement handler;
  private final Vector<ElementNode> children = new Vector<ElementNode>();

  public ElementNode(String name, int position) {
    this.name = name;
    this.position = position;
  }

  public Vector<ElementNode> getChildren() {
    return children;
  }
}
