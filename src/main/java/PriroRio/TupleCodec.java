/*
 * Encodes and decodes a tag-48 record made of header, body and trailer sub-codecs, always in that
 * order. The two constructors differ only in whether the trailer codec gets Options.
 */
package PriroRio;

class TupleCodec extends AbstractCodec {
    HeaderCodec headerCodec;
    BodyCodec bodyCodec;
    TrailerCodec trailerCodec;

    public TupleCodec() {
        headerCodec = new HeaderCodec();
        bodyCodec = new BodyCodec();
        tag = 48;
        trailerCodec = new TrailerCodec();
    }

    public TupleCodec(Options options) {
        headerCodec = new HeaderCodec();
        bodyCodec = new BodyCodec();
        tag = 48;
        trailerCodec = new TrailerCodec(options);
    }

    @Override
    public void encode(Encoder encoder) throws ProtocolException {
        Encoder tupleEncoder = new Encoder();
        headerCodec.encode(tupleEncoder);
        bodyCodec.encode(tupleEncoder);
        trailerCodec.encode(tupleEncoder);
        // The three parts are built in a separate encoder so they can be wrapped with the tag as
        // one unit. Only then are they appended to the caller's encoder.
        tupleEncoder.wrapWithTag(tag);
        encoder.writeBytes(tupleEncoder.toByteArray());
    }

    @Override
    protected int parseRecord(byte data[], int i) throws ProtocolException {
        // Each check returns the current offset as soon as a part is not yet decoded. finishRead
        // runs only after all three parts succeed.
        i = headerCodec.decode(data, i);
        if (!headerCodec.decoded) {
            return i;
        }
        i = bodyCodec.decode(data, i);
        if (!bodyCodec.decoded) {
            return i;
        }
        i = trailerCodec.decode(data, i);
        if (!trailerCodec.decoded) {
            return i;
        }
        else {
            return finishRead(data, i);
        }
    }
}
