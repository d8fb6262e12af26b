/*
 * Splits X12 text into segments and elements and reports each header, segment, element, component
 * and trailer to the sink as it goes. Text collects in a buffer through append, and flush or
 * finish cut complete segments off its front, so input may arrive in pieces; load runs reset,
 * append and finish in one call. The delimiters are read from each ISA before any segment of that
 * interchange is split, and they are cleared at IEA so the next interchange's ISA is read again.
 * Header fields, counters and the kind field are shared state: each segment updates them, and the
 * getters and the trailer checks read them. Parsing stops after the first SE or IEA when the
 * document type asks for one transaction or one interchange, and nothing is parsed while the type
 * is NONE.
 */
package PriroRio;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Parses ANSI X12 interchanges (ISA/GS/ST ... SE/GE/IEA) and raises their events on a sink. The
 * delimiters of each interchange come from its ISA segment: the element separator follows "ISA",
 * ISA16 is the component separator and the segment terminator follows it.
 */
public class X12Parser {
    /** True while the owning document sets the parser up. */
    public boolean initializing;

    private final X12EventSink sink;
    /**
     * Name-value store behind the property accessors; the getters give "" for a name never set,
     * except getProperty, which gives null.
     */
    private final Map<String, String> properties = new HashMap<>();
    /**
     * Text appended but not yet parsed; its first character sits at position offset in the whole
     * input, so offset plus an index in the buffer gives the position reported in errors.
     */
    private final StringBuilder buffer = new StringBuilder();
    private boolean stopOnError;
    private int documentType;
    private String senderId = "";
    private String senderQualifier = "";
    private String receiverId = "";
    private String receiverQualifier = "";
    private String version = "";
    private String interchangeControl = "";
    private String groupControl = "";
    private String groupCode = "";
    private String transactionControl = "";
    private String transactionCode = "";
    /**
     * Starts as ISA12 at each ISA and is replaced by GS08 at each GS; it goes with every segment,
     * element and component event.
     */
    private String specification = "";
    private String segmentText = "";
    private List<X12Element> elements = new ArrayList<>();
    /**
     * ISA13 as a number, 0 when it is not numeric.
     */
    private long controlNumber;
    /**
     * Characters removed from the buffer since reset, dropped text included.
     */
    private long offset;
    /**
     * segmentIndex counts every segment since reset, across interchanges, while segmentCount
     * restarts at 1 at each ST, so SE01 is compared with a count that includes both ST and SE.
     */
    private int segmentIndex;
    private int segmentCount;
    /**
     * groups counts GS segments in the current interchange and is checked against IEA01;
     * transactions counts ST segments in the current group and is checked against GE01.
     */
    private int groups;
    private int transactions;
    /**
     * Holds the start kind while a start event runs and the header kind afterwards, so a sink
     * calling getKind inside onInterchangeStart sees INTERCHANGE2 and inside the following
     * onSegmentStart sees INTERCHANGE_HEADER.
     */
    private int kind;
    /**
     * Set at SE or IEA according to the document type; once set, parse drops the rest of the text,
     * and only reset clears it.
     */
    private boolean stopped;
    /**
     * Zero means no ISA has been read for the current interchange, which makes parse read the
     * delimiters before it splits anything.
     */
    private char elementSeparator;
    private char componentSeparator;
    private char segmentTerminator;

    /**
     * @param sink Receives the events.
     * @param instance The object the events are raised for; the sink stands for it here.
     */
    public X12Parser(X12EventSink sink, Object instance) {
        this.sink = sink;
    }

    /** Sets whether a trailer error stops parsing (ProtocolException) after its event. */
    public void setStopOnError(boolean value) {
        this.stopOnError = value;
    }

    /** The document type: X12Document.ENTIRE_DOCUMENT, INTERCHANGE, TRANSACTION or NONE. */
    public int getDocumentType() {
        return documentType;
    }

    public void setDocumentType(int value) throws ProtocolException {
        this.documentType = value;
    }

    /** Sender id (ISA06). */
    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String value) throws ProtocolException {
        this.senderId = value;
    }

    /** Sender qualifier (ISA05). */
    public String getSenderQualifier() {
        return senderQualifier;
    }

    /** Receiver id (ISA08). */
    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String value) throws ProtocolException {
        this.receiverId = value;
    }

    /** Receiver qualifier (ISA07). */
    public String getReceiverQualifier() {
        return receiverQualifier;
    }

    /** Interchange control number (ISA13). */
    public long getControlNumber() {
        return controlNumber;
    }

    /** Segments of the current transaction so far, ST included. */
    public int getSegmentCount() {
        return segmentCount;
    }

    /** Elements of the current segment. */
    public List<X12Element> getElements() {
        return elements;
    }

    /** Version number (ISA12). */
    public int getVersionNumber() {
        // Parses ISA12 with leading zeros allowed, so "00401" gives 401; text that is not numeric
        // gives 0.
        return (int) number(version);
    }

    /** Kind of the current position: X12Document.NONE2 ... INTERCHANGE_FOOTER. */
    public int getKind() {
        return kind;
    }

    public String getOwner() {
        return properties.getOrDefault("Owner", "");
    }

    public void setOwner(String value) throws ProtocolException {
        properties.put("Owner", value);
    }

    public void setCompany(String value) throws ProtocolException {
        properties.put("Company", value);
    }

    public String getComment() {
        return properties.getOrDefault("Comment", "");
    }

    public String getSubject() {
        return properties.getOrDefault("Subject", "");
    }

    public String getDescription() {
        return properties.getOrDefault("Description", "");
    }

    public void setProperty(String name, String value) throws ProtocolException {
        properties.put(name, value);
    }

    /** The property's value, null when it was never set. */
    public String getProperty(String name) throws ProtocolException {
        return properties.get(name);
    }

    /** The property's value, empty when it was never set. */
    public String getPropertyValue(String name) throws ProtocolException {
        return properties.getOrDefault(name, "");
    }

    /** Whether the property was set, even to an empty value. */
    public boolean hasProperty(String name) throws ProtocolException {
        return properties.containsKey(name);
    }

    /** Whether the property holds a value. */
    public boolean isSet(String name) throws ProtocolException {
        return !Strings.isNullOrEmpty(properties.get(name));
    }

    /** The current segment as read, with its terminator. */
    public String getRawText() throws ProtocolException {
        // Puts back the terminator that parse cut off; before any segment it gives "" rather than
        // a lone terminator.
        return segmentText.isEmpty() ? "" : segmentText + segmentTerminator;
    }

    /** The current segment's text. */
    public String getText() throws ProtocolException {
        return segmentText;
    }

    /** Forgets the text read so far and the position in it; the settings stay. */
    public void reset() throws ProtocolException {
        buffer.setLength(0);
        elements = new ArrayList<>();
        segmentText = "";
        // Chained assignment zeroes six counters; controlNumber and the header strings keep their
        // values until the next ISA.
        offset = segmentIndex = segmentCount = groups = transactions = kind = 0;
        // Only the element separator is cleared; the other two delimiters are overwritten when the
        // next ISA is read.
        elementSeparator = 0;
        stopped = false;
    }

    /** Parses a whole document. */
    public void load(InputStream s) throws ProtocolException {
        // Reset comes first so a second load starts from an empty buffer and reads the new ISA's
        // delimiters.
        reset();
        append(s);
        finish();
    }

    /** Adds the stream's text to the text waiting to be parsed. */
    public void append(InputStream s) throws ProtocolException {
        try {
            // ISO-8859-1 maps each byte to one char, so any byte sequence decodes and character
            // offsets equal byte offsets; the whole stream is read before anything is parsed.
            buffer.append(new String(s.readAllBytes(), StandardCharsets.ISO_8859_1));
        } catch (IOException ex) {
            throw new ProtocolException(ex);
        }
    }

    /** Parses every complete segment waiting. */
    public void flush() throws ProtocolException {
        // A trailing segment without its terminator stays in the buffer for the next append.
        parse(false);
    }

    /** Parses all that waits, a last segment without terminator included. */
    public void finish() throws ProtocolException {
        parse(true);
    }

    public void dispose() throws ProtocolException {
        // Unlike reset, this also clears the properties.
        reset();
        properties.clear();
    }

    /**
     * Each pass skips leading whitespace, reads the delimiters if needed, cuts one segment up to
     * the terminator, and removes it from the buffer together with the terminator before raising
     * its events.
     */
    private void parse(boolean last) throws ProtocolException {
        while (!stopped && documentType != X12Document.NONE) {
            int start = 0;
            // Whitespace between segments, such as line breaks after each terminator, is skipped
            // so it never becomes part of a segment id.
            while (start < buffer.length() && Character.isWhitespace(buffer.charAt(start))) {
                start++;
            }
            // The loop stops when the buffer holds only whitespace, or when no delimiters are
            // known yet and the ISA is still incomplete.
            if (start == buffer.length() || (elementSeparator == 0 && !delimiters(start, last))) {
                break;
            }
            int end = buffer.indexOf(String.valueOf(segmentTerminator), start);
            if (end < 0) {
                // Without last, an unterminated tail waits for more text; with last, it becomes
                // the final segment.
                if (!last) {
                    break;
                }
                end = buffer.length();
            }
            String text = buffer.substring(start, end);
            long at = offset + start;
            // end + 1 covers the terminator, and min stays within the buffer when there was none.
            // Example: "\nSE*3*0001~GE" gives start 1 and end 10, so text is "SE*3*0001", at is
            // offset + 1 and used is 11, which leaves "GE".
            int used = Math.min(end + 1, buffer.length());
            buffer.delete(0, used);
            offset += used;
            // The segment is already out of the buffer when its events run, so an exception from a
            // trailer check leaves parsing positioned after that segment.
            segment(text, at);
        }
        if (stopped || documentType == X12Document.NONE) {
            // The rest of the text is dropped but still counted in offset.
            offset += buffer.length();
            buffer.setLength(0);
        }
    }

    /** Reads the delimiters of the ISA segment at start; false while it is not all there. */
    private boolean delimiters(int start, boolean last) throws ProtocolException {
        // The ISA check waits until three characters are there; with fewer, the separator below is
        // 0 and the segment is reported as incomplete.
        if (buffer.length() >= start + 3 && !buffer.substring(start, start + 3).equals("ISA")) {
            throw new ProtocolException("An X12 interchange starts with ISA, not '"
                    + buffer.substring(start, start + 3) + "'.");
        }
        int at = start + 3;
        int n = 0;
        // The character after "ISA" is the element separator. Counting 16 of them, the first
        // included, leaves at one past the sixteenth, on ISA16, with the terminator right after
        // it: with "*" separators, an ISA ending "*:~" gives ":" and "~".
        char separator = at < buffer.length() ? buffer.charAt(at) : 0;
        for (; at < buffer.length() && n < 16; at++) {
            if (buffer.charAt(at) == separator) {
                n++;
            }
        }
        // The buffer must reach the terminator; otherwise the ISA is an error when no more text
        // will come, and with more to come parsing waits.
        if (at + 1 >= buffer.length()) {
            if (last) {
                throw new ProtocolException("The ISA segment is incomplete.");
            }
            return false;
        }
        elementSeparator = separator;
        componentSeparator = buffer.charAt(at);
        segmentTerminator = buffer.charAt(at + 1);
        return true;
    }

    private void segment(String text, long at) throws ProtocolException {
        // Limit -1 keeps trailing empty elements, so element numbers match positions even in
        // "N1*ST**"; Pattern.quote is needed because separators such as "*" or "|" are regex
        // metacharacters.
        String[] values = text.split(Pattern.quote(String.valueOf(elementSeparator)), -1);
        String id = values[0].trim();
        elements = new ArrayList<>();
        for (int i = 1; i < values.length; i++) {
            // Each element is named after the segment id and its position, for example N101 for
            // the first element of N1.
            elements.add(new X12Element(values[i], name(id, i)));
        }
        segmentText = text;
        segmentIndex++;
        segmentCount++;
        switch (id) {
            case "ISA":
                senderQualifier = value(5);
                senderId = value(6);
                receiverQualifier = value(7);
                receiverId = value(8);
                // Each ISA starts specification over from ISA12, replacing any GS08 from the
                // previous interchange.
                version = specification = value(12);
                interchangeControl = value(13);
                controlNumber = number(interchangeControl);
                groups = 0;
                kind = X12Document.INTERCHANGE2;
                sink.onInterchangeStart(interchangeControl, version);
                kind = X12Document.INTERCHANGE_HEADER;
                break;
            case "GS":
                groupCode = value(1);
                groupControl = value(6);
                specification = value(8);
                transactions = 0;
                groups++;
                kind = X12Document.FUNCTIONAL_GROUP;
                sink.onFunctionalGroupStart(groupControl, specification, groupCode);
                kind = X12Document.FUNCTIONAL_GROUP_HEADER;
                break;
            case "ST":
                transactionCode = value(1);
                transactionControl = value(2);
                // The increment above already counted ST, so setting 1 makes ST the first segment
                // of the transaction.
                segmentCount = 1;
                transactions++;
                kind = X12Document.TRANSACTION2;
                sink.onTransactionStart(transactionControl, specification, groupCode,
                        transactionCode);
                kind = X12Document.TRANSACTION_HEADER;
                break;
            case "SE":
                kind = X12Document.TRANSACTION_FOOTER;
                break;
            case "GE":
                kind = X12Document.FUNCTIONAL_GROUP_FOOTER;
                break;
            case "IEA":
                kind = X12Document.INTERCHANGE_FOOTER;
                break;
            default:
                kind = X12Document.TRANSACTION_SEGMENT;
        }
        // onSegmentStart is raised for every segment, headers and trailers included, after any
        // start event.
        sink.onSegmentStart(id, "", specification);
        for (int i = 0; i < elements.size(); i++) {
            String value = elements.get(i).getCode();
            String name = elements.get(i).getName();
            sink.onElement(value, name, i + 1, specification);
            // ISA is never split, since ISA16 is the component separator character itself. Other
            // elements are reported whole and then by component, numbered from 1: with ":" as
            // component separator, SV101 "A:B" gives SV101-1 "A" and SV101-2 "B".
            if (!id.equals("ISA") && value.indexOf(componentSeparator) >= 0) {
                String[] parts = value.split(Pattern.quote(String.valueOf(componentSeparator)), -1);
                for (int j = 0; j < parts.length; j++) {
                    sink.onComponent(parts[j], name + "-" + (j + 1), j + 1, specification);
                }
            }
        }
        // Trailer checks run after the element events, so the sink sees a trailer's elements
        // before any onError and before its end event.
        switch (id) {
            case "SE":
                // A missing or non-numeric SE01 reads as 0, which matches no count, since ST
                // already makes it at least 1.
                check(number(value(1)) == segmentCount, 1, id, at, "segment count", segmentCount);
                check(value(2).equals(transactionControl), 2, id, at, "control number", transactionControl);
                sink.onTransactionEnd(segmentCount, transactionCode);
                stopped = documentType == X12Document.TRANSACTION;
                break;
            case "GE":
                check(number(value(1)) == transactions, 1, id, at, "transaction count", transactions);
                check(value(2).equals(groupControl), 2, id, at, "control number", groupControl);
                sink.onFunctionalGroupEnd(specification);
                break;
            case "IEA":
                check(number(value(1)) == groups, 1, id, at, "group count", groups);
                check(value(2).equals(interchangeControl), 2, id, at, "control number", interchangeControl);
                sink.onInterchangeEnd();
                // Clearing the separator makes the next text start with ISA again, so a following
                // interchange may use other delimiters.
                elementSeparator = 0;
                stopped = documentType == X12Document.INTERCHANGE;
                break;
            default:
        }
    }

    /** Raises the error event of a trailer element (number 1 for element 01, 2 for 02). */
    private void check(boolean ok, int element, String id, long at, String what, Object expected)
            throws ProtocolException {
        // On a mismatch, onError gets the element number, the message, the segment index, the id,
        // the position and the element's name and value; with stopOnError the exception follows,
        // so the end event is not raised. Example: SE01 "4" against a count of 3 gives "SE01
        // segment count 4 does not match 3.".
        if (ok) {
            return;
        }
        String message = name(id, element) + " " + what + " " + value(element) + " does not match " + expected
                + ".";
        sink.onError(element, message, segmentIndex, id, String.valueOf(at), name(id, element), value(element),
                0);
        if (stopOnError) {
            throw new ProtocolException(element, message);
        }
    }

    private String value(int position) {
        // Positions are 1-based; a position past the last element gives "".
        return position <= elements.size() ? elements.get(position - 1).getCode().trim() : "";
    }

    private static String name(String id, int position) {
        // Zero-pads the position to two digits: ("SE", 1) gives "SE01".
        return String.format("%s%02d", id, position);
    }

    /**
     * Empty or non-numeric text gives 0 instead of an exception.
     */
    private static long number(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }
}
