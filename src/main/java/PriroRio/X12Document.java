package PriroRio;

import java.io.InputStream;

/**
 * Parses X12 documents and forwards the events raised by the parser to an
 * optional listener.
 */
public class X12Document implements X12EventSink {
    /**
     * Parse the entire document.
     */
    public static final int ENTIRE_DOCUMENT = 0;
    /**
     * Parse a single interchange.
     */
    public static final int INTERCHANGE = 1;
    /**
     * Parse a single transaction.
     */
    public static final int TRANSACTION = 2;
    /**
     * Parse no interchanges.
     */
    public static final int NONE = 3;

    // Kind values reported by getFlags()
    /**
     * None
     */
    public static final int NONE2 = 0;
    /**
     * Interchange
     */
    public static final int INTERCHANGE2 = 1;
    /**
     * Functional Group
     */
    public static final int FUNCTIONAL_GROUP = 2;
    /**
     * Transaction
     */
    public static final int TRANSACTION2 = 3;
    /**
     * Interchange Header
     */
    public static final int INTERCHANGE_HEADER = 4;
    /**
     * Functional Group Header
     */
    public static final int FUNCTIONAL_GROUP_HEADER = 5;
    /**
     * Transaction Header
     */
    public static final int TRANSACTION_HEADER = 6;
    /**
     * Transaction Segment
     */
    public static final int TRANSACTION_SEGMENT = 7;
    /**
     * Transaction Loop
     */
    public static final int TRANSACTION_LOOP = 8;
    /**
     * Transaction Footer
     */
    public static final int TRANSACTION_FOOTER = 9;
    /**
     * Functional Group Footer
     */
    public static final int FUNCTIONAL_GROUP_FOOTER = 10;
    /**
     * Interchange Footer
     */
    public static final int INTERCHANGE_FOOTER = 11;
    /**
     * Created once in the constructor and used by every accessor; a ProtocolException raised while
     * it is set up does not reach the caller.
     */
    private X12Parser parser = null;
    /**
     * May be null; every event method checks it, so events raised while no listener is set are
     * dropped.
     */
    private X12Listener listener = null;

    /**
     * Create a new instance of the X12Document type.
     */
    public X12Document() {
        // Starts with no listener, so parser events are discarded until setListener is called.
        this(null);
    }

    /**
     * Create a new instance of the X12Document type.
     * @param el The listener that receives the parser events.
     */
    public X12Document(X12Listener el) {
        // The parser gets this document as its instance, because the instance argument is null.
        this(el, null);
    }

    /**
     * Create a new instance of the X12Document type.
     * @param el The listener that receives the parser events.
     * @param instance The instance handed to the parser; this document is used
     * when it is null.
     **/
    public X12Document(X12Listener el, Object instance) {
        this.listener = el;
        try {
            // The parser reports its events back to this document; when no instance is given, the
            // document is passed as the second argument too.
            this.parser = new X12Parser(this, (instance == null) ? this : instance);
            // initializing is true only while the setup calls below run. The last line clears it
            // again whether those calls complete or a ProtocolException cuts them short.
            this.parser.initializing = true;
            this.parser.setStopOnError(false);
            // This is the overload that setDocumentType uses, so a new document starts with
            // ENTIRE_DOCUMENT (0).
            this.parser.setDocumentType(ENTIRE_DOCUMENT);
            this.parser.setSenderId("");
            this.parser.setOwner("");
        } catch (ProtocolException ex) {
        }
        this.parser.initializing = false;
    }

    /**
     * Replaces the listener for all later events; passing null stops forwarding.
     */
    public void setListener(X12Listener listener) {
        this.listener = listener;
    }

    /**
     * Returns the type of document that is parsed.
     */
    public int getDocumentType() {
        // The value is expected to be one of ENTIRE_DOCUMENT..NONE (0-3); getDocumentTypeName
        // rejects anything else.
        return this.parser.getDocumentType();
    }

    /**
     * Maps the numeric type to its constant name. Any other value throws MessageRuntimeException
     * wrapping a ProtocolException, so callers never get null.
     */
    public String getDocumentTypeName() {
        try {
            int value = getDocumentType();
            switch (value) {
                case ENTIRE_DOCUMENT:
                    return "ENTIRE_DOCUMENT";
                case INTERCHANGE:
                    return "INTERCHANGE";
                case TRANSACTION:
                    return "TRANSACTION";
                case NONE:
                    return "NONE";
                default:
                    throw new ProtocolException("The Enum value '" + value + "' is invalid.");
            }
        } catch (ProtocolException ex) {
            throw new MessageRuntimeException(ex);
        }
    }

    /**
     * Sets the type of document that is parsed.
     */
    public void setDocumentType(int value) {
        // Checked ProtocolException is rethrown as unchecked MessageRuntimeException here and in
        // the other wrappers below. Callers therefore see only runtime failures.
        try {
            this.parser.setDocumentType(value);
        } catch (ProtocolException ex) {
            throw new MessageRuntimeException(ex);
        }
    }

    /**
     * Names match case-insensitively, so "interchange" sets INTERCHANGE (1). Null or any other
     * string throws MessageRuntimeException and leaves the type unchanged.
     */
    public void setDocumentTypeName(String value) {
        try {
            if (value == null) {
                throw new ProtocolException("The Enum string value can't be null.");
            }
            if (value.equalsIgnoreCase("ENTIRE_DOCUMENT")) {
                setDocumentType(ENTIRE_DOCUMENT);
            } else if (value.equalsIgnoreCase("INTERCHANGE")) {
                setDocumentType(INTERCHANGE);
            } else if (value.equalsIgnoreCase("TRANSACTION")) {
                setDocumentType(TRANSACTION);
            } else if (value.equalsIgnoreCase("NONE")) {
                setDocumentType(NONE);
            } else {
                throw new ProtocolException("The Enum string value '" + value + "' is invalid.");
            }
        } catch (ProtocolException ex) {
            throw new MessageRuntimeException(ex);
        }
    }

    /**
     * Returns the sender id.
     */
    public String getSenderId() {
        return this.parser.getSenderId();
    }

    /**
     * Returns the sender qualifier.
     */
    public String getSenderQualifier() {
        return this.parser.getSenderQualifier();
    }

    /**
     * Returns the receiver id.
     */
    public String getReceiverId() {
        return this.parser.getReceiverId();
    }

    /**
     * Sets the sender id.
     */
    public void setSenderId(String value) {
        try {
            this.parser.setSenderId(value);
        } catch (ProtocolException ex) {
            throw new MessageRuntimeException(ex);
        }
    }

    /**
     * Returns the receiver qualifier.
     */
    public String getReceiverQualifier() {
        return this.parser.getReceiverQualifier();
    }

    /**
     * Sets the receiver id.
     */
    public void setReceiverId(String value) {
        try {
            this.parser.setReceiverId(value);
        } catch (ProtocolException ex) {
            throw new MessageRuntimeException(ex);
        }
    }

    /**
     * Returns the control number.
     */
    public long getControlNumber() {
        return this.parser.getControlNumber();
    }

    /**
     * Returns the segment count.
     */
    public int getSegmentCount() {
        return this.parser.getSegmentCount();
    }

    /**
     * Returns the number of elements in the current segment.
     */
    public int getElementCount() {
        // Counts the elements of the current segment only, so the value changes as parsing moves
        // between segments.
        return this.parser.getElements().size();
    }

    /**
     * Returns the length of the element at position index.
     */
    public int getElementLength(int index) {
        // index is passed straight to get without a bounds check; it must lie between 0 and
        // getElementCount() - 1 for the current segment.
        return this.parser.getElements().get(index)
                .getLength();
    }

    /**
     * Returns the scale of the element at position 'index' in the current
     * segment.
     */
    public int getElementScale(int index) {
        return this.parser.getElements().get(index).getScale();
    }

    /**
     * Sets the length of the element at position 'index' in the current
     * segment.
     */
    public void setElementLength(int index, int value) {
        try {
            this.parser.getElements().get(index)
                    .setLength(value);
        } catch (ProtocolException ex) {
            throw new MessageRuntimeException(ex);
        }
    }

    /**
     * Returns the name of the element at position 'index'.
     */
    public String getElementName(int index) {
        return this.parser.getElements().get(index)
                .getName();
    }

    /**
     * Returns the title of the element at position 'index'.
     */
    public String getElementTitle(int index) {
        return this.parser.getElements().get(index)
                .getTitle();
    }

    /**
     * Returns the description of the element at position 'index'.
     */
    public String getElementDescription(int index) {
        return this.parser.getElements().get(index)
                .getDescription();
    }

    /**
     * Returns the default value of the element at position 'index'.
     */
    public String getElementDefault(int index) {
        return this.parser.getElements().get(index)
                .getDefault();
    }

    /**
     * Returns the format of the element at position 'index'.
     */
    public String getElementFormat(int index) {
        return this.parser.getElements().get(index)
                .getFormat();
    }

    /**
     * Returns the kind of the element at position 'index'.
     */
    public String getElementKind(int index) {
        return this.parser.getElements().get(index)
                .getKind();
    }

    /**
     * Returns the code of the element at position 'index'.
     */
    public String getElementCode(int index) {
        return this.parser.getElements().get(index).getCode();
    }

    /**
     * Returns the type of the element at position 'index'.
     */
    public int getElementType(int index) {
        return this.parser.getElements().get(index).getType();
    }

    /**
     * Returns the role of the element at position 'index'.
     */
    public int getElementRole(int index) {
        return this.parser.getElements().get(index).getRole();
    }

    /**
     * Sets the scaling of the element at position 'index' in the current
     * segment.
     */
    public void setElementScale(int index, int value) {
        try {
            this.parser.getElements().get(index).setScale(value);
        } catch (ProtocolException ex) {
            throw new MessageRuntimeException(ex);
        }
    }

    /**
     * Returns the minimum length of the element at position 'index'.
     */
    public String getElementMin(int index) {
        // The minimum and maximum lengths come back as text, not as numbers.
        return this.parser.getElements().get(index)
                .getMin();
    }

    /**
     * Returns the maximum length of the element at position 'index'.
     */
    public String getElementMax(int index) {
        return this.parser.getElements().get(index)
                .getMax();
    }

    /**
     * Returns the notes of the element at position 'index'.
     */
    public String getElementNotes(int index) {
        return this.parser.getElements().get(index)
                .getNotes();
    }

    /**
     * Returns the owner.
     */
    public String getOwner() {
        return this.parser.getOwner();
    }

    /**
     * Sets the owner.
     */
    public void setOwner(String value) {
        try {
            this.parser.setOwner(value);
        } catch (ProtocolException ex) {
            throw new MessageRuntimeException(ex);
        }
    }

    /**
     * Returns the comment.
     */
    public String getComment() {
        return this.parser.getComment();
    }

    /**
     * Returns the version number.
     */
    public int getVersionNumber() {
        return this.parser.getVersionNumber();
    }

    /**
     * Returns the kind represented as an enumeration value.
     * @see X12Document#getKindName
     */
    public int getFlags() {
        // The values are the kind constants NONE2..INTERCHANGE_FOOTER (0-11), not bit flags;
        // getKindName decodes them.
        return this.parser.getKind();
    }

    /**
     * NONE2 and TRANSACTION2 are reported as "NONE" and "TRANSACTION", the same names
     * getDocumentTypeName uses. The numbers differ, though: TRANSACTION2 is 3 while TRANSACTION is
     * 2, so a name must not be turned back into a number across the two sets. Unknown values throw
     * MessageRuntimeException.
     */
    public String getKindName() {
        try {
            int value = getFlags();
            switch (value) {
                case NONE2:
                    return "NONE";
                case INTERCHANGE2:
                    return "INTERCHANGE";
                case FUNCTIONAL_GROUP:
                    return "FUNCTIONAL_GROUP";
                case TRANSACTION2:
                    return "TRANSACTION";
                case INTERCHANGE_HEADER:
                    return "INTERCHANGE_HEADER";
                case FUNCTIONAL_GROUP_HEADER:
                    return "FUNCTIONAL_GROUP_HEADER";
                case TRANSACTION_HEADER:
                    return "TRANSACTION_HEADER";
                case TRANSACTION_SEGMENT:
                    return "TRANSACTION_SEGMENT";
                case TRANSACTION_LOOP:
                    return "TRANSACTION_LOOP";
                case TRANSACTION_FOOTER:
                    return "TRANSACTION_FOOTER";
                case FUNCTIONAL_GROUP_FOOTER:
                    return "FUNCTIONAL_GROUP_FOOTER";
                case INTERCHANGE_FOOTER:
                    return "INTERCHANGE_FOOTER";
                default:
                    throw new ProtocolException("The Enum value '" + value + "' is invalid.");
            }
        } catch (ProtocolException ex) {
            throw new MessageRuntimeException(ex);
        }
    }

    /**
     * Returns the subject.
     */
    public String getSubject() {
        return this.parser.getSubject();
    }

    /**
     * Returns the description.
     */
    public String getDescription() {
        return this.parser.getDescription();
    }

    /**
     * Sets the value of a parser property.
     */
    public void setProperty(String name, String value) {
        try {
            this.parser.setProperty(name, value);
        } catch (ProtocolException ex) {
            throw new MessageRuntimeException(ex);
        }
    }

    /**
     * Returns the value of a parser property.
     */
    public String getProperty(String name) {
        try {
            return this.parser.getProperty(name);
        } catch (ProtocolException ex) {
            throw new MessageRuntimeException(ex);
        }
    }

    /**
     * Returns the raw text.
     */
    public String getRawText() {
        try {
            return this.parser.getRawText();
        } catch (ProtocolException ex) {
            throw new MessageRuntimeException(ex);
        }
    }

    /**
     * Returns the text.
     */
    public String getText() {
        try {
            return this.parser.getText();
        } catch (ProtocolException ex) {
            throw new MessageRuntimeException(ex);
        }
    }

    /**
     * Resets the state of the parser.
     */
    public void reset() {
        try {
            this.parser.reset();
        } catch (ProtocolException ex) {
            throw new MessageRuntimeException(ex);
        }
    }

    /**
     * Gets the value for the given name.
     */
    public String getPropertyValue(String name) {
        try {
            return this.parser.getPropertyValue(name);
        } catch (ProtocolException ex) {
            throw new MessageRuntimeException(ex);
        }
    }

    /**
     * Indicates if a property has been set.
     */
    public boolean hasProperty(String propName) {
        // Uses a different parser call from isSet and getProperty; the three are not
        // interchangeable.
        try {
            return this.parser.hasProperty(propName);
        } catch (ProtocolException ex) {
            throw new MessageRuntimeException(ex);
        }
    }

    /**
     * Sets the company name.
     */
    public void setCompany(String value) {
        try {
            this.parser.setCompany(value);
        } catch (ProtocolException ex) {
            throw new MessageRuntimeException(ex);
        }
    }

    /**
     * Loads the EDI text from a Stream.
     * @param s The stream containing the EDI text to parse.
     */
    public void load(InputStream s) {
        try {
            this.parser.load(s);
        } catch (ProtocolException ex) {
            throw new MessageRuntimeException(ex);
        }
    }

    /**
     * Flushes buffered items.
     */
    public void flush() {
        try {
            this.parser.flush();
        } catch (ProtocolException ex) {
            throw new MessageRuntimeException(ex);
        }
    }

    /**
     * Finishes parsing.
     */
    public void finish() {
        try {
            this.parser.finish();
        } catch (ProtocolException ex) {
            throw new MessageRuntimeException(ex);
        }
    }

    /**
     * Hands a Stream to the parser for saving.
     */
    public void save(InputStream s) {
        try {
            this.parser.append(s);
        } catch (ProtocolException ex) {
            throw new MessageRuntimeException(ex);
        }
    }

    /**
     * Queries the parser through a different call from hasProperty, so the two may answer
     * differently for the same name.
     */
    public boolean isSet(String name) {
        try {
            return this.parser.isSet(name);
        } catch (ProtocolException ex) {
            throw new MessageRuntimeException(ex);
        }
    }

    /**
     * Terminate the parser and clean up any per instance resources.
     */
    public void dispose() {
        try {
            // Tolerates a missing parser, so dispose can run even if construction did not finish.
            if (this.parser != null) {
                this.parser.dispose();
            }
        } catch (ProtocolException ex) {
            throw new MessageRuntimeException(ex);
        }
    }

    // Forward the parser events to the listener.
    @Override
    public void onElement(String elementContent, String elementName, int index,
                  String specification) {
        // Event methods forward their arguments in the same order. The sink and listener method
        // names are the same, so each event goes to the listener method of its own name.
        if (this.listener != null) {
            listener.onElement(elementContent, elementName,
                                             index, specification);
        }
    }

    @Override
    public void onSegmentStart(String segmentId, String embedDef, String specification) {
        if (this.listener != null) {
            listener.onSegmentStart(segmentId, embedDef, specification);
        }
    }

    @Override
    public void onInterchangeEnd() {
        if (this.listener != null) {
            listener.onInterchangeEnd();
        }
    }

    @Override
    public void onComponent(String value, String name, int index, String specification) {
        if (this.listener != null) {
            listener.onComponent(value, name, index, specification);
        }
    }

    @Override
    public void onTransactionEnd(int segmentCount, String transactionCode) {
        if (this.listener != null) {
            listener.onTransactionEnd(segmentCount, transactionCode);
        }
    }

    @Override
    public void onInterchangeStart(String controlNumber, String version) {
        if (this.listener != null) {
            listener.onInterchangeStart(controlNumber, version);
        }
    }

    @Override
    public void onInnerLoopStart(String oLoopCode, String oLoopName, String iLoopCode,
                  String iLoopName) {
        if (this.listener != null) {
            listener.onInnerLoopStart(oLoopCode, oLoopName, iLoopCode, iLoopName);
        }
    }

    @Override
    public void onLoopStart(String iLoopCode, String iLoopName, String specification) {
        if (this.listener != null) {
            listener.onLoopStart(iLoopCode, iLoopName, specification);
        }
    }

    @Override
    public void onFunctionalGroupStart(String controlNumber, String specification,
                  String groupCode) {
        if (this.listener != null) {
            listener.onFunctionalGroupStart(controlNumber, specification,
                                                groupCode);
        }
    }

    @Override
    public void onFunctionalGroupEnd(String specification) {
        if (this.listener != null) {
            listener.onFunctionalGroupEnd(specification);
        }
    }

    @Override
    public void onTransactionStart(String controlNumber,
                  String specification, String groupCode,
                  String transactionCode) {
        if (this.listener != null) {
            listener.onTransactionStart(controlNumber,
                                              specification, groupCode, transactionCode);
        }
    }

    /**
     * Forwards an error raised by the parser to the listener.
     */
    @Override
    public void onError(int errorNumber, String errorName,
                  int segmentIndex, String segmentName, String offset, String elementNumber,
                  String elementData, int elementFlags) {
        // Errors are passed on unchanged. Without a listener they are dropped silently and parsing
        // is not stopped here.
        if (this.listener != null) {
            listener.onError(errorNumber, errorName,
                                                segmentIndex, segmentName, offset, elementNumber,
                                                elementData, elementFlags);
        }
    }
}
