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
    public int o() {
        return length;
    }

    /** Sets the length. */
    public void d(int value) throws ProtocolException {
        this.length = value;
    }

    /** Scale. */
    public int u() {
        return scale;
    }

    /** Sets the scale. */
    public void b(int value) throws ProtocolException {
        this.scale = value;
    }

    /** Name: the segment id and the element's position. */
    public String v() {
        return name;
    }

    /** Code: the element's value. */
    public String b() {
        return value;
    }

    /** Title. */
    public String z() {
        return "";
    }

    /** Description. */
    public String y() {
        return "";
    }

    /** Default value. */
    public String w() {
        return "";
    }

    /** Format. */
    public String x() {
        return "";
    }

    /** Kind. */
    public String s() {
        return "";
    }

    /** Notes. */
    public String i() {
        return "";
    }

    /** Minimum length. */
    public String A() {
        return "";
    }

    /** Maximum length. */
    public String B() {
        return "";
    }

    /** Type. */
    public int k() {
        return 0;
    }

    /** Role. */
    public int m() {
        return 0;
    }
}
