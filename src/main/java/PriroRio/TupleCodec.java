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
        // Options reach only the trailer codec; the header and body codecs are built the same way
        // as in the default constructor.
        trailerCodec = new TrailerCodec(options);
    }

    @Override
    public void write(Encoder encoder) throws ProtocolException {
        // Parts go into a separate encoder so that tag 48 wraps exactly the header, body and
        // trailer.
        Encoder tupleEncoder = new Encoder();
        headerCodec.write(tupleEncoder);
        bodyCodec.write(tupleEncoder);
        trailerCodec.write(tupleEncoder);
        tupleEncoder.wrapWithTag(tag);
        encoder.writeBytes(tupleEncoder.toByteArray());
    }

    @Override
    protected int read(byte data[], int i) {
        // Stops at the first invalid part and returns the offset reached so far. finishRead runs
        // only when all three parts are valid.
        i = headerCodec.decode(data, i);
        if (!headerCodec.valid) {
            return i;
        }
        i = bodyCodec.decode(data, i);
        if (!bodyCodec.valid) {
            return i;
        }
        i = trailerCodec.decode(data, i);
        if (!trailerCodec.valid) {
            return i;
        }
        else {
            return finishRead(data, i);
        }
    }
}
