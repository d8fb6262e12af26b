/*
 * Exercises the error factories, message tables, number helpers, numbered-file streaming and two
 * small value types through their static or constructor entry points. Errors are checked for
 * message text, numeric code, category and attached properties; messages for translation and
 * fallback; numbers for parse failure, rounding direction and cast errors.
 */
package PriroRio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoreTest {
  @Test
  void errorsCarryTemplateCodeAndCategory() {
    // The first argument is the literal text {1}; it survives into the message, so inserted
    // arguments are not expanded again.
    ScriptException sql = RestExceptions.createSql(RestExceptions.OPERATION_NOT_SUPPORTED_BY_TABLE, "{1}", "Buckets");
    assertEquals("{1} operation is not supported by Buckets table", sql.getMessage());
    assertEquals(ErrorCategory.SQL, sql.getCategory());
    assertEquals(393219, sql.getCode());

    Exception cause = new IllegalStateException("boom");
    ScriptException oauth = RestExceptions.createWithCode(cause, 3, RestExceptions.UNABLE_TO_READ, "token");
    // Code 3 is expected back as 0x30000, that is 3 in the upper sixteen bits, with the OAUTH
    // category.
    assertEquals(0x30000, oauth.getCode());
    assertEquals(ErrorCategory.OAUTH, oauth.getCategory());
    assertSame(cause, oauth.getCause());

    ScriptException missing = ErrorMessages.createMissingWhereColumnError("Id");
    assertEquals("The query requires Id in the where clause.", missing.getMessage());
    // The missing column name is attached as a property as well as placed in the text.
    assertEquals("Id", missing.getProperty("exception.required_columns"));
    assertEquals(0x60002, missing.getCode());

    // The argument is appended after a colon to the fixed message.
    assertEquals("Cannot execute a command on a closed connection.:x",
        ErrorCodes.createException(ErrorCodes.CONNECTION_CLOSED, "x").getMessage());
    // With no arguments this code yields an empty message.
    assertEquals("", ErrorCodes.createException(ErrorCodes.CODE_100).getMessage());
  }

  @Test
  void messagesTranslateThroughTheirTables() {
    // INVALID_URL resolves through a Japanese table, the argument following a colon and space.
    assertEquals("無効なURL: x", ErrorMessages.format(ErrorMessages.INVALID_URL, "x"));
    assertEquals("The operation [Get] has not been mapped.", ErrorMessages.format(ErrorMessages.OPERATION_NOT_MAPPED, "Get"));
    // An unknown bundle falls back to the text given.
    assertEquals("other", ErrorMessages.INSTANCE.translate("another.bundle", "other"));
    assertEquals("無効なID。", ErrorMessages.createSqlError(ErrorMessages.INVALID_ID).getMessage());
    assertTrue(ErrorMessages.COLUMN_TYPE_INVALID.contains("'string,int,"));
    // A ValidationError built from a detail is of type CHECK and keeps that detail.
    ValidationError check = new ValidationError(new ValidationDetail("bad"));
    assertEquals(ValidationEventType.CHECK, check.getType());
    assertEquals("bad", check.getDetail().getMessage());
    assertEquals("A", ErrorCodeCategory.classify("000"));
    assertEquals("E", ErrorCodeCategory.classify("019"));
  }

  @Test
  void numbersParseRoundAndReportCastErrors() {
    int[] i = {7};
    // A decimal string is not an int, and on failure the holder keeps its old value 7.
    assertFalse(NumberUtil.tryParseInt("12.0", i));
    assertEquals(7, i[0]);
    assertEquals(3.14, NumberUtil.roundTo(2, 3.14159), 1e-9);
    // Negative digits round left of the point: 1250 to the nearest hundred is 1300, the half going
    // up.
    assertEquals(1300, NumberUtil.roundTo(-2, 1250), 1e-9);
    // Halves move away from zero, so -2.5 becomes -3.
    assertEquals(-3, NumberUtil.roundHalfUp(-2.5), 1e-9);
    // Flooring goes toward negative infinity: -1.25 at one decimal is -1.3, not -1.2.
    assertEquals(-1.3, NumberUtil.floorTo(1, -1.25), 1e-9);
    ScriptException ex = assertThrows(ScriptException.class, () -> NumberUtil.throwCastToInt("count", "abc"));
    assertEquals("Unable to cast [abc] to an integer.", ex.getMessage());
    // The parameter name rides along as the property "parameter".
    assertEquals("count", ex.getProperty("parameter"));
  }

  @Test
  void numberedFilesReadAsOneStream(@TempDir Path dir) throws Exception {
    // Writes part00.txt to part02.txt, each holding its own marker.
    for (int n = 0; n < 3; n++) {
      Files.writeString(dir.resolve("part0" + n + ".txt"), "p" + n + ";");
    }
    Files.writeString(dir.resolve("x.queued"), "");
    // part??.txt matches the three numbered files, which come back concatenated in order 0, 1, 2.
    try (InputStream in = new NumberedFileInputStream(dir.resolve("part??.txt").toString())) {
      assertEquals("p0;p1;p2;", new String(in.readAllBytes()));
    }
    FileException missing = assertThrows(FileException.class,
        () -> new NumberedFileInputStream(dir.resolve("none??.txt").toString()));
    // A pattern matching no file fails at construction with code 4.
    assertEquals(4, missing.getCode());
    // Of the four files in the directory only x.queued passes the filter.
    assertEquals(Arrays.asList("x.queued"), Arrays.asList(dir.toFile().list(new QueuedFileFilter())));
  }

  @Test
  void smallValuesCompareAsDocumented() throws Exception {
    ServerEndpoint a = new ServerEndpoint("Main", "db1", "/x", 5432);
    // A named endpoint describes itself as the quoted name and the host in angle brackets; without
    // a name only the host shows.
    assertEquals("\"Main\" <db1>", a.describe());
    assertEquals("db1", new ServerEndpoint("db1").describe());
    // Equality and hash depend on host and port alone, so an empty name and path still match.
    assertEquals(a, new ServerEndpoint("", "db1", "", 5432));
    assertEquals(a.hashCode(), new ServerEndpoint("", "db1", "", 5432).hashCode());
    // Same host but port 1 differs.
    assertNotEquals(a, new ServerEndpoint("db1", 1));
    assertEquals("db1", ((ServerEndpoint) a.clone()).getHost());

    NamedValueList list = new NamedValueList("Type", Arrays.asList("ZIP", "TAR"));
    // Lookup ignores case but returns the stored spelling.
    assertEquals("TAR", list.findValue("tar"));
    assertNull(list.findValue("RAR"));
    assertArrayEquals(new String[] {"ZIP", "TAR"}, list.getValues());
    // Lists compare by name without case and ignore values, so one with null values still equals.
    assertEquals(list, new NamedValueList("TYPE", null));
    assertEquals(list.hashCode(), new NamedValueList("TYPE", null).hashCode());
    assertNull(NamedValueList.fromArray(null));
  }
}
