/*
 * Drives a WebHDFS-style file listing and snapshot rename against a local HTTP server whose root
 * is a temporary directory, then checks how connection settings are filled in for OAuth, Kerberos
 * and REST metadata discovery. Each test builds a DriverRegistry or ServerRequest, calls the code
 * under test and asserts on the resulting parameters or on the thrown ScriptException message. The
 * HTTP server is started on port 0 so the system picks a free port, which is read back from
 * getAddress, and it is stopped in finally so a failed assertion does not leave it running.
 */
package PriroRio;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WebHdfsAndSettingsTest {
  /**
   * JUnit creates a fresh temporary directory for each test and deletes it afterwards; every file,
   * and the server root, lives under it.
   */
  @TempDir Path dir;

  @Test
  void listsAndRenamesSnapshotsThroughTheStandIn() throws Exception {
    // a path with reserved and non-ASCII characters, each segment encoded in the URL
    Path data = Files.createDirectories(dir.resolve("my dir#1/é/.snapshot/s1")).getParent().getParent();
    // data is the directory two levels above .snapshot/s1, so snapshot s1 already exists; two
    // files and one subdirectory are then added to it.
    Files.writeString(data.resolve("a.txt"), "one");
    Files.writeString(data.resolve("b.txt"), "two");
    Files.createDirectory(data.resolve("sub"));
    // A fixed modification time in milliseconds lets getModificationTime of the listing be
    // compared exactly.
    data.resolve("a.txt").toFile().setLastModified(1500000000000L);
    HttpServer server = WebHdfsStandIn.start(0, dir.toFile());
    try {
      String port = String.valueOf(server.getAddress().getPort());
      // Listing the directory is expected to return a.txt, b.txt and sub in that order, exactly
      // three entries, so .snapshot is not among them.
      FileStatusList list = new FileStatusLister().listStatus(new DecoderConfig(new DriverRegistry()), "/my dir#1/é",
          "http://127.0.0.1:" + port + "/webhdfs/v1");
      assertEquals(3, list.size());
      assertEquals("/my dir#1/é/a.txt", list.get(0).getPath());
      assertEquals(1500000000000L, list.get(0).getModificationTime());
      assertTrue(list.get(1).isFile());
      assertEquals("sub", list.get(2).getName());
      assertFalse(list.get(2).isFile());
      // For the directory the test compares against the filesystem's own modification time instead
      // of a fixed value.
      assertEquals(data.resolve("sub").toFile().lastModified(), list.get(2).getModificationTime());

      // The parameters give host, port, directory and both snapshot names; the handler is expected
      // to rename .snapshot/s1 to .snapshot/s2.
      ServerRequest rename = new ServerRequest("SnapshotRenameHandler").addParameter("Host", "127.0.0.1")
          .addParameter("Port", port).addParameter("Path", "/my dir#1/é").addParameter("OldSnapshotName", "s1")
          .addParameter("SnapshotName", "s2");
      new SnapshotRenameHandler().execute(rename);
      assertEquals("True", rename.getOutput("Success"));
      assertTrue(rename.isComplete());
      assertTrue(new File(data.toFile(), ".snapshot/s2").isDirectory());
      assertFalse(new File(data.toFile(), ".snapshot/s1").exists());
      // s1 is gone now: the stand-in answers with an error
      assertThrows(ScriptException.class, () -> new SnapshotRenameHandler().execute(rename));

      // A request that gives only OldSnapshotName is rejected with a message naming SnapshotName
      // as required.
      ServerRequest unnamed = new ServerRequest("SnapshotRenameHandler").addParameter("OldSnapshotName", "s2");
      ScriptException e = assertThrows(ScriptException.class, () -> new SnapshotRenameHandler().execute(unnamed));
      assertTrue(e.getMessage().contains("SnapshotName is required"), e.getMessage());
    } finally {
      server.stop(0);
    }
  }

  @Test
  void oauthDefaultsNeedAProjectId() throws Exception {
    DriverRegistry connection = new DriverRegistry();
    ServerRequest request = new ServerRequest("oauth");
    request.setAttribute("connection", connection);
    // Without ProjectId on the connection applyOAuthDefaults fails; once it is set, the value is
    // copied into the connect parameters together with a storage read-write scope.
    ScriptException e = assertThrows(ScriptException.class, () -> OAuthHelper.applyOAuthDefaults(request, new QueryParams()));
    assertEquals("Connection property ProjectId is required", e.getMessage());

    connection.setProperty("ProjectId", "p1");
    QueryParams connect = new QueryParams();
    OAuthHelper.applyOAuthDefaults(request, connect);
    assertEquals("p1", connect.get("ProjectId"));
    assertTrue(connect.get("scope").contains("devstorage.read_write"));
    // state is expected to be exactly this local address.
    assertEquals("http://127.0.0.1:33332", connect.get("state"));
  }

  @Test
  void kerberosCopiesSettingsAndTakesTheCacheFromKrb5ccname() throws Exception {
    // An existing empty file serves as the ticket cache named by KRB5CCNAME in the registry's
    // environment map.
    File cache = Files.createFile(dir.resolve("krb5cc")).toFile();
    DriverRegistry drivers = new DriverRegistry();
    drivers.setProperty("KerberosKeytabFile", "/etc/app.keytab");
    drivers.setEnvironment(Map.of("KRB5CCNAME", cache.getPath()));
    DriverConnection connection = new DriverConnection();
    KerberosSettings.applyKerberosSettings(connection, drivers);
    // The keytab setting is expected under the lowercase key kerberoskeytabfile, while the cache
    // path goes under KerberosTicketCache.
    assertEquals("/etc/app.keytab", connection.getParameters().get("kerberoskeytabfile"));
    assertEquals(cache.getPath(), connection.getParameters().get("KerberosTicketCache"));

    // Pointing KRB5CCNAME at a file that does not exist, on the same connection, is expected to
    // clear the cache parameter instead of keeping the previous path.
    drivers.setEnvironment(Map.of("KRB5CCNAME", dir.resolve("missing").toString()));
    KerberosSettings.applyKerberosSettings(connection, drivers);
    assertNull(connection.getParameters().get("KerberosTicketCache"));
  }

  @Test
  void metadataDiscoveryReadsRsdFilesOrTheDiscoveryUri() throws Exception {
    DriverRegistry connection = new DriverRegistry();
    ServerRequest request = new ServerRequest("discover");
    request.setAttribute("connection", connection);
    // With no URI, DataSource or Location set, ensureSchemas fails.
    ScriptException e = assertThrows(ScriptException.class, () -> new RestMetadataDiscovery().ensureSchemas(request));
    assertTrue(e.getMessage().startsWith("URI or DataSource must be set"), e.getMessage());
    // An empty Location directory still fails, and the message now names the place where schemas
    // were looked for.
    connection.setProperty("Location", Files.createDirectory(dir.resolve("schemas")).toString());
    e = assertThrows(ScriptException.class, () -> new RestMetadataDiscovery().ensureSchemas(request));
    assertTrue(e.getMessage().startsWith("URI or DataSource must be set if schemas are not available in "), e.getMessage());

    // One .rsd file in Location is enough for ensureSchemas to succeed without a URI.
    Files.writeString(dir.resolve("schemas/a.rsd"), "<api:script/>");
    new RestMetadataDiscovery().ensureSchemas(request);

    Files.writeString(dir.resolve("tables.json"), "[{\"name\":\"orders\"},{\"name\":\"items\"}]");
    // The discovery URI points at a JSON array; getSchemas is expected to return one map per
    // element, in file order, each carrying its name.
    connection.setProperty("uri", dir.resolve("tables.json").toString());
    connection.setProperty("MetadataDiscoveryURI", dir.resolve("tables.json").toString());
    RestMetadataDiscovery discovery = new RestMetadataDiscovery();
    discovery.ensureSchemas(request);
    assertEquals(List.of("orders", "items"), discovery.getSchemas().stream().map(s -> s.get("name")).toList());

    // Malformed JSON at the discovery URI raises a fixed message.
    Files.writeString(dir.resolve("bad.json"), "{oops");
    connection.setProperty("uri", dir.resolve("bad.json").toString());
    connection.setProperty("MetadataDiscoveryURI", dir.resolve("bad.json").toString());
    e = assertThrows(ScriptException.class, () -> new RestMetadataDiscovery().ensureSchemas(request));
    assertEquals("Unable to parse content at specified MetadataDiscoveryURI", e.getMessage());
  }
}
