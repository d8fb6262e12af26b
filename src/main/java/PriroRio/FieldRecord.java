/*
 * Decodes one sequence into version, optional header, body and payload. Until readFrom runs, the
 * fields keep their defaults, and header stays null when the tag is absent.
 */
package PriroRio;

class FieldRecord {
    public int version = 0;
    public Header header = null;
    public Header body = new Header();
    public byte[] payload = Constants.DEFAULT_BYTES;

    public void readFrom(Decoder decoder, int fieldTag) {
        // The reads must follow this order, between enterSequence and exitSequence.
        decoder.enterSequence(fieldTag);
        version = decoder.readInt();
        // the header element is optional and tagged 160
        if (decoder.peekTag() == 160) {
            header = new Header();
            header.readFrom(decoder, 160);
        }
        body.readFrom(decoder);
        payload = decoder.readOctetString();
        decoder.exitSequence();
    }
}
