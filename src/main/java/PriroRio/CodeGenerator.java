package PriroRio;

/**
 * Generates code from script elements; a generator that gets no inline code from an element
 * marks it by name.
 */
public interface CodeGenerator {
  void markScript(String name);
}
