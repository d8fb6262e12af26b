package PriroRio;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

/**
 * A UTCTime (23) or GeneralizedTime (24) element, given as yyyyMMddHHmmss and a zone.
 */
class TimeValue extends AbstractCodec {
  public Instant time;

  @Override
  public void readFrom(Decoder decoder, int expectedTag) {
    super.readFrom(decoder, expectedTag);
    String text = new String(value, StandardCharsets.US_ASCII);
    if (tag == 23) {
      // UTCTime years 50-99 are 1950-1999, 00-49 are 2000-2049
      text = (text.charAt(0) < '5' ? "20" : "19") + text;
    }
    time = OffsetDateTime.parse(text, DateTimeFormatter.ofPattern("uuuuMMddHHmmssX")).toInstant();
  }
}
