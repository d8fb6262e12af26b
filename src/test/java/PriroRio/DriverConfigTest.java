/*
 * Checks the static driver configuration: its property table, secret keys, product info, licence
 * state, FIPS switch and settings-file loading. It also covers provider capability parsing and the
 * Sybase JDBC provider against an in-memory H2 database. Property lookups are expected to ignore
 * key case throughout. The JDBC tests need the H2 driver on the test classpath.
 */
package PriroRio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DriverConfigTest {

  @Test
  void propertyTableAnswersByKey() {
    // The size 192 here and the secret count 42 below pin the exact set of properties, so adding
    // or removing one changes these checks.
    ConnectionPropertyList table = RestDriverConfig.getConnectionProperties();
    assertEquals(192, table.size());
    // Keys match regardless of case.
    assertEquals("Basic", table.getDefaultValue("authscheme"));
    assertTrue(Arrays.asList(table.getAllowedValues("AuthScheme")).containsAll(List.of("Basic", "OAuth", "None")));
    assertEquals("Authentication", table.getCategory("AuthScheme"));
    assertTrue(table.getCondition("AuthScheme").startsWith("ConnectionType=Local,"));
    // A property without a value list gives an empty array, not null.
    assertEquals(0, table.getAllowedValues("User").length);
    // Unknown keys yield null and are not secret.
    assertNull(table.getDefaultValue("NoSuchProperty"));
    assertFalse(table.isSecret("NoSuchProperty"));

    List<String> secrets = Arrays.asList(RestDriverConfig.getAllSecretKeys());
    assertEquals(42, secrets.size());
    int tagged = 0;
    // Every key the table marks secret or password must be among the secret keys, and more than
    // ten such keys must exist.
    for (String key : table.getKeys()) {
      if (table.isSecret(key) || table.isPassword(key)) {
        tagged++;
        assertTrue(secrets.contains(key), key);
      }
    }
    assertTrue(table.isPassword("Password"));
    assertTrue(table.isSecret("ApiKey"));
    assertTrue(tagged > 10);
  }

  @Test
  void productInfoAndLicenceRefusal() {
    // The version string embeds buildNumber between fixed leading and trailing parts.
    assertEquals("26.0." + RestDriverConfig.buildNumber + ".0", RestDriverConfig.getProductInfo("version"));
    assertEquals("REST", RestDriverConfig.getProductInfo("Datasource"));
    assertEquals(RestDriverConfig.getConnectionProperties().getDefaultValue("Location"),
        RestDriverConfig.getProductInfo("DefaultLocation"));
    // Environment reports the running JVM's java.version.
    assertEquals(System.getProperty("java.version"), RestDriverConfig.getProductInfo("Environment"));
    // A null key yields null.
    assertNull(RestDriverConfig.getProductInfo(null));

    // Without a licence the License text says so, SNO gives null and the serial-number lookup
    // throws.
    assertTrue(RestDriverConfig.getProductInfo("License").contains("not licensed"));
    assertNull(RestDriverConfig.getProductInfo("SNO"));
    assertFalse(RestDriverConfig.getLicense().isLicensed());
    ScriptException e = assertThrows(ScriptException.class, () -> LicenseManager.getSerialNumber("REST", "any-key", "node"));
    assertTrue(e.getMessage().contains("not licensed"));
  }

  @Test
  void fipsModeHoldsForTheProcess() {
    // FIPS mode is switched on through a static call, so it holds for the rest of the process,
    // later tests in the same JVM included.
    RestDriverConfig.enableFipsMode();
    assertEquals("true", FipsSettings.getSetting("usefipscompliantapi"));
    // Once on, applying the setting through an instance is refused.
    assertThrows(IllegalArgumentException.class, () -> new FipsSettings().applySetting("UseFIPSCompliantAPI"));
  }

  @Test
  void settingsFileIsLoadedByName(@TempDir Path dir) throws Exception {
    Path file = dir.resolve("rest.settings");
    // Lines: a comment, a key with spaces around '=', a blank line, a key without spaces, and a
    // line with no '='.
    Files.writeString(file, "# comment\nLocation = C:\\schemas\n\nAuthScheme=None\nbroken line\n");
    SettingsEntry entry = RestDriverConfig.loadSettings(file.toString());
    // Keys are looked up without case and values trimmed, backslashes kept.
    assertEquals("C:\\schemas", entry.getProperty("location"));
    assertEquals("None", entry.getProperty("AuthScheme"));
    // A line without '=' adds no entry.
    assertNull(entry.getProperty("broken line"));
    // A missing file or a null path yields null rather than an exception.
    assertNull(RestDriverConfig.loadSettings(dir.resolve("missing").toString()));
    assertNull(RestDriverConfig.loadSettings(null));
  }

  @Test
  void capabilitiesFromSettings() throws Exception {
    // Pairs split on ';', names match without case, whitespace is trimmed and comma lists split
    // into trimmed items; the unknown Other key is ignored.
    ProviderCapabilities caps = new ProviderCapabilities(new ProviderSettings(
        "sourceresolvesaliases=true; PreferredDateFormats=yyyy-MM-dd, dd/MM/yyyy;SupportTransaction=TRUE;Other=x"));
    assertTrue(caps.getSourceResolvesAliases());
    // TRUE in capitals counts as true.
    assertTrue(caps.supportsTransaction);
    assertArrayEquals(new String[] {"yyyy-MM-dd", "dd/MM/yyyy"}, caps.getPreferredDateFormats());
    assertFalse(caps.getHasDynamicProperty());
    // An unset format list is empty while unset server functions are null.
    assertEquals(0, caps.getPreferredTimeFormats().length);
    assertNull(caps.getServerSideFunctions());
    assertTrue(caps.defaultEnabled);

    // The Map form feeds the same settings; "yes" is not taken as true.
    caps = new ProviderCapabilities(new ProviderSettings(Map.of("ServerSideFunctions", "UPPER,LOWER", "HasDynamicProperty", "yes")));
    assertArrayEquals(new String[] {"UPPER", "LOWER"}, caps.getServerSideFunctions());
    assertFalse(caps.getHasDynamicProperty());
  }

  @Test
  void sybaseDriverNames() {
    assertTrue(SybaseProvider.isSybaseDriver(SybaseProvider.SYBASE_DRIVER_CLASS));
    // The check ignores case and matches a class name that merely contains the word.
    assertTrue(SybaseProvider.isSybaseDriver("com.example.SYBASEConnection"));
    assertFalse(SybaseProvider.isSybaseDriver("org.h2.Driver"));
    assertFalse(SybaseProvider.isSybaseDriver(""));
    // Empty and null give false, not errors.
    assertFalse(SybaseProvider.isSybaseDriver(null));
  }

  @Test
  void sybaseColumnsAreWidened() throws Exception {
    // Braces keep the ';' and '=' inside the JDBC URL as part of its value.
    ConnectionProperties props = ConnectionProperties.parse("JdbcUrl={jdbc:h2:mem:sybase;MODE=MSSQLServer};User=sa;Password=");
    SybaseProvider provider = new SybaseProvider(props);
    // An H2 mem database lives only while a connection to it is open, so keep holds the table
    // alive for the provider's own connection.
    try (Connection keep = provider.connect()) {
      keep.createStatement().execute("CREATE TABLE ITEMS (QTY TINYINT, ID INT, CODE SMALLINT, NAME VARCHAR(10))");
      List<JdbcProvider.ColumnInfo> columns = provider.getColumns("ITEMS");
      assertEquals(List.of("QTY", "ID", "CODE", "NAME"), columns.stream().map(c -> c.name).toList());
      // TINYINT is reported widened to SMALLINT; the other types pass through.
      assertEquals(Types.SMALLINT, columns.get(0).type);
      assertEquals(Types.INTEGER, columns.get(1).type);
      assertEquals(Types.SMALLINT, columns.get(2).type);
      assertEquals(Types.VARCHAR, columns.get(3).type);
    }
  }

  @Test
  void jdbcConnectionErrors() {
    ScriptException missing = assertThrows(ScriptException.class,
        () -> new SybaseProvider(new ConnectionProperties()).getColumns("ITEMS"));
    assertTrue(missing.getMessage().contains("JdbcUrl"));
    ConnectionProperties props = new ConnectionProperties();
    // The lowercase key is accepted; a URL no driver claims fails with the DATA_SOURCE category.
    props.setProperty("jdbcurl", "jdbc:nosuchdriver:x");
    ScriptException bad = assertThrows(ScriptException.class, () -> new SybaseProvider(props).connect());
    assertEquals(ErrorCategory.DATA_SOURCE, bad.getCategory());
  }
}
