package PriroRio;

/**
 * The base of the classes that hold the names of an operation's parameters.
 */
public class ParameterNames {
}
