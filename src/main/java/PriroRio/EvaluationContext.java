package PriroRio;

/**
 * The context a function is evaluated in, handed in by the query engine.
 */
public class EvaluationContext {
}
