package PriroRio;

/**
 * Reads the key=value pairs of a configuration or connection string, separated by ';'. A value in
 * braces may hold ';'. Empty parts are skipped; a part without '=' is a key with an empty value.
 */
public class Tokenizer {
    private final String text;
    private int position;

    public Tokenizer(String text) {
        this.text = text == null ? "" : text;
    }

    /** The next pair, or null at the end of the text. */
    public Token next() {
        while (position < text.length()) {
            int end = text.indexOf(';', position);
            if (end < 0)
                end = text.length();
            int equals = text.indexOf('=', position);
            if (equals < 0 || equals > end) {
                String key = text.substring(position, end).trim();
                position = end + 1;
                if (!key.isEmpty())
                    return new Token(key, "");
                continue;
            }
            String key = text.substring(position, equals).trim();
            String value = text.substring(equals + 1, end).trim();
            if (value.startsWith("{")) {
                int close = text.indexOf('}', equals);
                if (close < 0)
                    close = text.length();
                value = text.substring(text.indexOf('{', equals) + 1, close);
                end = text.indexOf(';', close);
                if (end < 0)
                    end = text.length();
            }
            position = end + 1;
            return new Token(key, value);
        }
        return null;
    }
}
