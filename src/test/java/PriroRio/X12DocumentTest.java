/*
 * Parses X12 interchanges through X12Document and records each listener callback as a text line in
 * events, so a whole parse can be checked against one expected string. Segment callbacks add a
 * line starting with the segment id, and element and component callbacks append to that last line,
 * so each segment's line reads like its raw text. load sets the document type name before calling
 * load because it decides how far parsing goes: with ENTIRE_DOCUMENT everything is reported, with
 * TRANSACTION only up to the end of the first transaction.
 */
package PriroRio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class X12DocumentTest {
    /**
     * Filled by the listener; cleared between the two loads of a test that parses twice.
     */
    private final List<String> events = new ArrayList<>();

    /** An 850 purchase order interchange; SE01 counts the 6 segments ST to SE when right. */
    private static String interchange(String control, int se01) {
        // %10s and %-15s pad the ISA fields to fixed widths; control appears in both ISA and IEA,
        // and se01 goes into the SE trailer so a wrong count can be injected.
        return String.format("ISA*00*%10s*00*%10s*ZZ*%-15s*ZZ*%-15s*240101*1200*U*00401*%s*0*P*>~\n",
                "", "", "BUYER", "SELLER", control)
                + "GS*PO*BUYER*SELLER*20240101*1200*7*X*004010~\nST*850*0001~\nBEG*00*SA*PO123**20240101~\n"
                + "PO1*1*10*EA*2.5**VP*W1>A~\nPO1*2*5*EA*4**VP*W2~\nCTT*2~\nSE*" + se01 + "*0001~\n"
                + "GE*1*7~\nIEA*1*" + control + "~\n";
    }

    private X12Document load(String documentType, String text) {
        X12Document doc = new X12Document(new X12Listener() {
            public void onInterchangeStart(String control, String version) { events.add("interchange " + control + " " + version); }
            public void onFunctionalGroupStart(String control, String spec, String code) { events.add("group " + code + " " + control); }
            public void onTransactionStart(String control, String spec, String group, String code) { events.add("transaction " + code); }
            public void onSegmentStart(String id, String def, String spec) { events.add(id); }
            // Elements are appended to the current segment's line after *, components after |
            // together with the component name.
            public void onElement(String value, String name, int i, String spec) { add("*" + value); }
            public void onComponent(String value, String name, int i, String spec) { add("|" + name + "=" + value); }
            public void onInnerLoopStart(String o, String on, String i, String in) { events.add("loop"); }
            public void onLoopStart(String code, String name, String spec) { events.add("loop"); }
            public void onTransactionEnd(int count, String code) { events.add("end transaction " + code + " " + count); }
            public void onFunctionalGroupEnd(String spec) { events.add("end group " + spec); }
            public void onInterchangeEnd() { events.add("end interchange"); }
            public void onError(int number, String name, int index, String segment, String offset,
                                String element, String data, int flags) {
                events.add("error " + number + " " + segment + " " + element + "=" + data);
            }
        });
        doc.setDocumentTypeName(documentType);
        doc.load(new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1)));
        return doc;
    }

    private void add(String text) {
        // Rewrites the last event instead of adding one, so a segment line must already be
        // present; on an empty list get(-1) throws.
        events.set(events.size() - 1, events.get(events.size() - 1) + text);
    }

    @Test
    void parsesPurchaseOrderInterchange() {
        String text = interchange("000000001", 6);
        X12Document doc = load("ENTIRE_DOCUMENT", text);
        // The composite W1>A, split on the > separator given at the end of ISA, is expected to
        // yield the whole element text plus components PO107-1=W1 and PO107-2=A.
        String transaction = "transaction 850\nST*850*0001\nBEG*00*SA*PO123**20240101\n"
                + "PO1*1*10*EA*2.5**VP*W1>A|PO107-1=W1|PO107-2=A\nPO1*2*5*EA*4**VP*W2\nCTT*2\nSE*6*0001\n"
                + "end transaction 850 6";
        // The expected ISA line is the raw text up to the first ~, since its elements are appended
        // in order.
        String head = "interchange 000000001 00401\n" + text.substring(0, text.indexOf('~')) + "\ngroup PO 7\n"
                + "GS*PO*BUYER*SELLER*20240101*1200*7*X*004010\n";
        assertEquals(head + transaction + "\nGE*1*7\nend group 004010\nIEA*1*000000001\nend interchange",
                String.join("\n", events));
        // After a full load the getters describe the last segment read: sender and receiver come
        // back without their ISA padding, control 000000001 gives 1, and element 1 is named IEA02.
        assertEquals("BUYER", doc.getSenderId());
        assertEquals("SELLER", doc.getReceiverId());
        assertEquals(1L, doc.getControlNumber());
        assertEquals("INTERCHANGE_FOOTER", doc.getKindName());
        assertEquals("IEA02", doc.getElementName(1));

        events.clear();
        // With TRANSACTION only the head and the first transaction are reported, even though a
        // second interchange follows.
        load("TRANSACTION", text + interchange("000000002", 6));
        assertEquals(head + transaction, String.join("\n", events));
    }

    @Test
    void reportsTrailerMismatchAndGoesOn() {
        // The second interchange claims 7 segments in SE01 while 6 are present; exactly one error
        // is reported and parsing goes on to both interchange ends.
        load("ENTIRE_DOCUMENT", interchange("000000001", 6) + interchange("000000002", 7));
        assertEquals(List.of("error 1 SE SE01=7"), events.stream().filter(e -> e.startsWith("error")).toList());
        assertEquals(2, events.stream().filter(e -> e.equals("end interchange")).count());
        // The second-to-last event is the IEA of the second interchange, which shows parsing
        // reached it after the error.
        assertTrue(events.get(events.size() - 2).startsWith("IEA*1*000000002"));

        // Input that does not begin with ISA fails by throwing MessageRuntimeException.
        assertTrue(assertThrows(MessageRuntimeException.class, () -> load("ENTIRE_DOCUMENT", "GS*PO*A*B~"))
                .getMessage().contains("starts with ISA"));
    }
}
