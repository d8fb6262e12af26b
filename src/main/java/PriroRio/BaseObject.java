package PriroRio;

/**
 * The base of the value objects that can be copied.
 */
public class BaseObject implements Cloneable {
  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
