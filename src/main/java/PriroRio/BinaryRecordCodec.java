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
    public void serialize(Encoder encoder) throws ProtocolException {
        Encoder record = new Encoder();
        header.encode(record);
        body.encode(record);
        record.wrap(tag);
        encoder.write(record.toByteArray());
    }

    @Override
    protected int parseRecord(byte[] bytes, int pos) {
        int offset = header.decode(bytes, pos);
        if (!header.complete)
            return offset;
        offset = body.decode(bytes, offset);
        if (!body.complete)
            return offset;
        return parseTrailer(bytes, offset);
    }
}
