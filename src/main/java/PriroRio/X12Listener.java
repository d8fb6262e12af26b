package PriroRio;

/**
 * Receives the events of an X12Document, as X12Document forwards them from its parser.
 */
public interface X12Listener {
    /** Start of an interchange (ISA13, ISA12). */
    void onInterchangeStart(String controlNumber, String version);

    /** Start of a functional group (GS06, GS08, GS01). */
    void onFunctionalGroupStart(String controlNumber, String specification, String groupCode);

    /** Start of a transaction (ST02, GS08, GS01, ST01). */
    void onTransactionStart(String controlNumber, String specification, String groupCode,
                            String transactionCode);

    /** Start of a segment. */
    void onSegmentStart(String segmentId, String embedDef, String specification);

    /** An element of the current segment; index is its position, as in its name. */
    void onElement(String elementContent, String elementName, int index, String specification);

    /** A component of a composite element; index is its position in the element. */
    void onComponent(String value, String name, int index, String specification);

    /** A loop that starts inside another loop. */
    void onInnerLoopStart(String oLoopCode, String oLoopName, String iLoopCode, String iLoopName);

    /** Start of a loop. */
    void onLoopStart(String iLoopCode, String iLoopName, String specification);

    /** End of a transaction: the segments counted in it (ST to SE) and its set code. */
    void onTransactionEnd(int segmentCount, String transactionCode);

    /** End of a functional group. */
    void onFunctionalGroupEnd(String specification);

    /** End of an interchange. */
    void onInterchangeEnd();

    /** A trailer whose count or control number does not match; parsing goes on. */
    void onError(int errorNumber, String errorName, int segmentIndex, String segmentName,
                 String offset, String elementNumber, String elementData, int elementFlags);
}
