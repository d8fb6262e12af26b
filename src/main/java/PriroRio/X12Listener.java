package PriroRio;

/**
 * Receives the events of an X12Document, as X12Document forwards them from its parser.
 */
public interface X12Listener {
    /** Start of an interchange (ISA13, ISA12). */
    void a(String controlNumber, String version);

    /** Start of a functional group (GS06, GS08, GS01). */
    void c(String controlNumber, String specification, String groupCode);

    /** Start of a transaction (ST02, GS08, GS01, ST01). */
    void b(String controlNumber, String specification, String groupCode, String transactionCode);

    /** Start of a segment. */
    void a(String segmentId, String embedDef, String specification);

    /** An element of the current segment; index is its position, as in its name. */
    void a(String elementContent, String elementName, int index, String specification);

    /** A component of a composite element; index is its position in the element. */
    void b(String value, String name, int index, String specification);

    /** A loop that starts inside another loop. */
    void a(String oLoopCode, String oLoopName, String iLoopCode, String iLoopName);

    /** Start of a loop. */
    void b(String iLoopCode, String iLoopName, String specification);

    /** End of a transaction: the segments counted in it (ST to SE) and its set code. */
    void a(int segmentCount, String transactionCode);

    /** End of a functional group. */
    void a(String specification);

    /** End of an interchange. */
    void a();

    /** A trailer whose count or control number does not match; parsing goes on. */
    void a(int errorNumber, String errorName, int segmentIndex, String segmentName, String offset,
           String elementNumber, String elementData, int elementFlags);
}
