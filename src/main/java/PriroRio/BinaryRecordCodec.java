/*
 * Serializes a header part and a body part into one record wrapped with tag 48, and parses them
 * back in the same order.
 */
package PriroRio;

class BinaryRecordCodec extends AbstractCodec {
    HeaderPart header;
    BodyPart body;

    public BinaryRecordCodec() {
        header = new HeaderPart();
        body = new BodyPart();
        tag = 48;
    }

    @Override
    public void encode(Encoder encoder) throws ProtocolException {
        Encoder record = new Encoder();
        header.encode(record);
        body.encode(record);
        record.wrapWithTag(tag);
        encoder.writeBytes(record.toByteArray());
    }

    @Override
    protected int parseRecord(byte[] bytes, int pos) throws ProtocolException {
        // Returns the current offset early when the header or body is not fully decoded;
        // finishRead runs only after both parts complete.
        int offset = header.decode(bytes, pos);
        if (!header.decoded)
            return offset;
        offset = body.decode(bytes, offset);
        if (!body.decoded)
            return offset;
        return finishRead(bytes, offset);
    }
}
