package PriroRio;

/**
 * The filter Dispatcher asks before it runs an operation. This one lets every registered
 * operation through.
 */
public class DefaultFilter {
  public boolean accept(String operation) {
    return true;
  }
}
