package PriroRio;

/**
 * One token of a configuration or connection string: a key and its value.
 */
public class Token {
    public final String key;
    public final String value;

    public Token(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
