package PriroRio;

/**
 * One element of the current X12 segment. Without a schema only the value, the name (segment id
 * and position, such as "ST01"), the length and the scale are known; the other attributes are
 * empty.
 */
public class X12Element {
    private final String value;
    private final String name;
    private int length;
    private int scale;

    public X12Element(String value, String name) {
        this.value = value;
        this.name = name;
        this.length = value.length();
    }

    /** Length. */
    public int getLength() {
        return length;
    }

    /** Sets the length. */
    public void setLength(int value) throws ProtocolException {
        this.length = value;
    }

    /** Scale. */
    public int getScale() {
        return scale;
    }

    /** Sets the scale. */
    public void setScale(int value) throws ProtocolException {
        this.scale = value;
    }

    /** Name: the segment id and the element's position. */
    public String getName() {
        return name;
    }

    /** Code: the element's value. */
    public String getCode() {
        return value;
    }

    /** Title. */
    public String getTitle() {
        return "";
    }

    /** Description. */
    public String getDescription() {
        return "";
    }

    /** Default value. */
    public String getDefault() {
        return "";
    }

    /** Format. */
    public String getFormat() {
        return "";
    }

    /** Kind. */
    public String getKind() {
        return "";
    }

    /** Notes. */
    public String getNotes() {
        return "";
    }

    /** Minimum length. */
    public String getMin() {
        return "";
    }

    /** Maximum length. */
    public String getMax() {
        return "";
    }

    /** Type. */
    public int getType() {
        return 0;
    }

    /** Role. */
    public int getRole() {
        return 0;
    }
}
