/*
 * Checks the BER readers, choices and codecs against byte strings built by ber, which turns hex
 * with quoted ASCII into bytes. Record-style types are read from a Decoder, and each optional part
 * is checked as present or null. Codec types go through checkCodec. It compares their encoding and
 * then decodes the same bytes whole and in two pieces. For the two-piece case, decodeInTwo feeds
 * the bytes a codec left unconsumed into a second call. decode is expected to return the count of
 * bytes consumed and to set decoded only once the whole element has arrived.
 */
package PriroRio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Arrays;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

/**
 * The BER structures, read and written on bytes written by hand in this file: hex octets, with
 * ASCII content between quotes.
 */
class AsnStructuresTest {
  /**
   * Splitting on the quote puts text outside quotes at even indexes, parsed as hex with spaces
   * dropped, and text inside at odd indexes, taken as ASCII; so "0C 01 'B'" gives three bytes, and
   * "'b'" splits into an empty hex part and b. An empty string yields no bytes.
   */
  static byte[] ber(String text) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    String[] parts = text.split("'");
    for (int i = 0; i < parts.length; i++) {
      out.writeBytes(i % 2 == 1 ? parts[i].getBytes(StandardCharsets.US_ASCII)
          : HexFormat.of().parseHex(parts[i].replace(" ", "")));
    }
    return out.toByteArray();
  }

  /** Decodes bytes that arrive in two pieces, split at split; returns the offset reached. */
  static int decodeInTwo(AbstractCodec codec, byte[] bytes, int split) throws ProtocolException {
    // The first call sees only split bytes and may consume fewer than it was given; used marks
    // where the second call must resume, so bytes it left are passed again rather than skipped.
    int used = codec.decode(Arrays.copyOf(bytes, split), 0);
    // An element cut short must not be flagged as decoded yet.
    assertFalse(codec.decoded);
    // The two consumed counts add up, so a codec that takes everything returns bytes.length.
    return used + codec.decode(Arrays.copyOfRange(bytes, used, bytes.length), 0);
  }

  /** Encodes the filled codec, then decodes its bytes whole and in two pieces into fresh ones. */
  static void checkCodec(AbstractCodec filled, AbstractCodec whole, AbstractCodec inTwo,
      String expected) throws ProtocolException {
    byte[] bytes = ber(expected);
    // The encoding must match byte for byte, tag and length included.
    assertArrayEquals(bytes, filled.getEncoded());
    // For a complete element the offset reached is its total length.
    assertEquals(bytes.length, whole.decode(bytes, 0));
    assertTrue(whole.decoded);
    // Re-encoding a decoded codec must give back the same bytes.
    assertArrayEquals(bytes, whole.getEncoded());
    // Every expected string passed here is longer than 5 bytes, so the split falls inside the
    // element and the second piece completes a partly read one.
    assertEquals(bytes.length, decodeInTwo(inTwo, bytes, 5));
    assertTrue(inTwo.decoded);
    assertArrayEquals(bytes, inTwo.getEncoded());
  }

  /**
   * Sets a part's tag and content octets directly so the enclosing codec encodes from them; tag 4
   * with "01" becomes 04 01 01.
   */
  static void fill(AbstractCodec part, int tag, String value) {
    part.tag = tag;
    part.value = ber(value);
  }

  @Test
  void asnChoicePicksTheAlternativeOfTheTag() {
    // Six encodings: a SEQUENCE and context tags [1] to [5]. The first five should each fill their
    // own field, and the [5] one fills none of the five checked.
    String[] alternatives = {"30 03 02 01 05", "A1 01 00", "A2 01 00",
        "A3 0A 02 01 01 0C 01 'A' 04 02 BEEF", "A4 01 00", "A5 01 00"};
    for (int i = 0; i < alternatives.length; i++) {
      AsnChoice choice = new AsnChoice();
      choice.decode(new Decoder(ber(alternatives[i])));
      Object[] fields = {choice.sequenceChoice, choice.tag161Choice, choice.tag162Choice,
          choice.tag163Choice, choice.tag164Choice};
      for (int j = 0; j < fields.length; j++) {
        // For each encoding only the field at its own index is set; for the sixth no index
        // matches, so every field must be null.
        assertEquals(i == j, fields[j] != null, alternatives[i] + " field " + j);
      }
    }
    // sequenceChoice keeps only the content octets, without the 30 03 header.
    assertArrayEquals(ber("02 01 05"), decodeChoice("30 03 02 01 05").sequenceChoice.value);
    // Empty input leaves the choice with no alternative.
    assertNull(decodeChoice("").sequenceChoice);
  }

  static AsnChoice decodeChoice(String bytes) {
    AsnChoice choice = new AsnChoice();
    choice.decode(new Decoder(ber(bytes)));
    return choice;
  }

  @Test
  void fieldRecordReadsWithAndWithoutItsHeader() {
    FieldRecord with = new FieldRecord();
    // 0xA3 is 163, the tag readFrom is told to expect; its 15 content bytes are version 1, the
    // optional [0] header, a UTF8String and an OCTET STRING.
    with.readFrom(new Decoder(ber("A3 0F 02 01 01 A0 03 02 01 07 0C 01 'B' 04 02 BEEF")), 163);
    assertEquals(1, with.version);
    // 160 is 0xA0, the context tag [0] of the header.
    assertEquals(160, with.header.tag);
    assertArrayEquals(ber("02 01 07"), with.header.value);
    assertEquals("B", new String(with.body.value, StandardCharsets.US_ASCII));
    assertArrayEquals(ber("BEEF"), with.payload);

    FieldRecord without = new FieldRecord();
    // Without the [0] element the length drops to 10; header stays null while the later fields
    // still land in place.
    without.readFrom(new Decoder(ber("A3 0A 02 01 02 0C 01 'B' 04 02 BEEF")), 163);
    assertEquals(2, without.version);
    assertNull(without.header);
    assertArrayEquals(ber("BEEF"), without.payload);
  }

  @Test
  void selectParserReadsOptionalParts() {
    SelectParser full = new SelectParser();
    // 0x36 is 54 content bytes: version, two UTF8Strings, a UTCTime, a GeneralizedTime, a SEQUENCE
    // of two strings and a [0] element.
    full.readFrom(new Decoder(ber("30 36 02 01 02 0C 01 'H' 0C 01 'N' 17 0D '250101120000Z'"
        + " 18 0F '20240102030405Z' 30 06 0C 01 'a' 0C 01 'b' A0 03 0C 01 'c'")));
    assertEquals(2, full.version);
    // The two-digit UTCTime year 25 is expected as 2025.
    assertEquals(Instant.parse("2025-01-01T12:00:00Z"), full.projection.time);
    assertEquals(Instant.parse("2024-01-02T03:04:05Z"), full.offset.time);
    assertEquals(2, full.columns.size());
    assertArrayEquals(ber("'b'"), full.columns.get(1).value);
    // The [0] element wrapping one string gives orderBy one entry.
    assertEquals(1, full.orderBy.size());

    SelectParser bare = new SelectParser();
    // Only the two strings and the UTCTime: 3 + 3 + 15 is the 0x15 length.
    bare.readFrom(new Decoder(ber("30 15 0C 01 'H' 0C 01 'N' 17 0D '990101120000Z'")));
    // An absent version reads as -1, not 0.
    assertEquals(-1, bare.version);
    assertArrayEquals(ber("'N'"), bare.body.value);
    // Year 99 is expected as 1999, so two-digit years split between centuries.
    assertEquals(Instant.parse("1999-01-01T12:00:00Z"), bare.projection.time);
    // Each missing optional part stays null rather than empty.
    assertNull(bare.offset);
    assertNull(bare.columns);
    assertNull(bare.orderBy);
  }

  @Test
  void resultSetSchemaReadsConstraintsOnlyWhenPresent() {
    ResultSetSchema without = new ResultSetSchema();
    // One inner SEQUENCE of two strings with nothing after it.
    without.readFrom(new Decoder(ber("30 08 30 06 0C 01 'T' 0C 01 'U'")));
    assertEquals(2, without.tables.size());
    assertNull(without.constraints);

    ResultSetSchema with = new ResultSetSchema();
    // A second SEQUENCE after the tables, making 0x0D = 8 + 5 bytes, is taken as constraints.
    with.readFrom(new Decoder(ber("30 0D 30 06 0C 01 'T' 0C 01 'U' 30 03 0C 01 'K'")));
    assertEquals(2, with.tables.size());
    assertArrayEquals(ber("'K'"), with.constraints.get(0).value);
  }

  @Test
  void responseChunkReadsWithAndWithoutName() {
    ResponseChunk named = new ResponseChunk();
    // Eleven content bytes: an OCTET STRING, a UTF8String name, then an empty SEQUENCE kept as
    // extension with tag 48 (0x30).
    named.parse(new Decoder(ber("30 0B 04 02 BEEF 0C 03 'abc' 30 00")), 48);
    assertArrayEquals(ber("BEEF"), named.payload);
    assertEquals("abc", named.name);
    assertEquals(48, named.extension.tag);

    ResponseChunk bare = new ResponseChunk();
    // Only the OCTET STRING; name and extension stay null.
    bare.parse(new Decoder(ber("30 04 04 02 BEEF")), 48);
    assertArrayEquals(ber("BEEF"), bare.payload);
    assertNull(bare.name);
    assertNull(bare.extension);
  }

  @Test
  void recordBlockReadsVersionHeaderAndSetBody() {
    RecordBlock block = new RecordBlock();
    // Version 3, an OCTET STRING header, and a SET (0x31, 49) whose content bytes become
    // body.value unparsed.
    block.readFrom(new Decoder(ber("30 0B 02 01 03 04 01 'h' 31 03 02 01 01")));
    assertEquals(3, block.version);
    assertArrayEquals(ber("'h'"), block.header.value);
    assertEquals(49, block.body.tag);
    assertArrayEquals(ber("02 01 01"), block.body.value);
  }

  @Test
  void asnSequenceEncodesAndDecodes() throws ProtocolException {
    AsnSequence filled = new AsnSequence();
    fill(filled.headerPart, 4, "01");
    fill(filled.bodyPart, 4, "02");
    // Tag 5 with no content encodes as 05 00, a zero length.
    fill(filled.trailerPart, 5, "");
    // Three elements of 3, 3 and 2 bytes give the 08 length.
    checkCodec(filled, new AsnSequence(), new AsnSequence(), "30 08 04 01 01 04 01 02 05 00");
  }

  @Test
  void binaryRecordCodecEncodesAndDecodes() throws ProtocolException {
    BinaryRecordCodec filled = new BinaryRecordCodec();
    fill(filled.header, 2, "7F");
    fill(filled.body, 4, "0A0B");
    checkCodec(filled, new BinaryRecordCodec(), new BinaryRecordCodec(),
        "30 07 02 01 7F 04 02 0A0B");
  }

  @Test
  void tupleCodecEncodesAndDecodes() throws ProtocolException {
    // The filled codec is built with Options while the decoding ones use the no-argument
    // constructor; both must give the same bytes.
    TupleCodec filled = new TupleCodec(new Options());
    fill(filled.headerCodec, 4, "01");
    fill(filled.bodyCodec, 12, "'x'");
    fill(filled.trailerCodec, 4, "0203");
    // 3 + 3 + 4 content bytes give the 0A length.
    checkCodec(filled, new TupleCodec(), new TupleCodec(), "30 0A 04 01 01 0C 01 'x' 04 02 0203");
  }

  @Test
  void extendedCertificateChoiceKeepsEncodingAndRejectsUnknownTag() throws ProtocolException {
    byte[] bytes = ber("30 03 02 01 09");
    ExtendedCertificateChoice choice = new ExtendedCertificateChoice();
    // With only the tag byte available nothing is consumed and 0 comes back.
    assertEquals(0, choice.decode(Arrays.copyOf(bytes, 1), 0));
    assertEquals(bytes.length, choice.decode(bytes, 0));
    assertTrue(choice.decoded);
    assertEquals(48, choice.tag);
    // getEncoded returns the whole element as received, header included.
    assertArrayEquals(bytes, choice.getEncoded());

    ExtendedCertificateChoice extended = new ExtendedCertificateChoice();
    // Split after three of four bytes, the second call gets the rest and the consumed counts still
    // sum to 4.
    assertEquals(4, decodeInTwo(extended, ber("A0 02 05 00"), 3));
    assertEquals(160, extended.tag);

    ExtendedCertificateChoice attribute = new ExtendedCertificateChoice();
    attribute.decode(ber("A1 02 05 00"), 0);
    Encoder encoder = new Encoder();
    // encode writes the kept [1] element back unchanged.
    attribute.encode(encoder);
    assertArrayEquals(ber("A1 02 05 00"), encoder.toByteArray());

    // An OCTET STRING tag is none of the accepted alternatives, so decode throws, with 222 as the
    // code the test requires.
    ProtocolException e = assertThrows(ProtocolException.class,
        () -> new ExtendedCertificateChoice().decode(ber("04 00"), 0));
    assertEquals(222, e.getCode());
  }
}
