/*
 * Tests archive creation and listing through ArchiveCommand, ArchiveExtractor and ConfigHandler by
 * running requests, and FileArchiveProcessor by calling it directly. Each test gets a fresh temp
 * directory holding a.txt, docs/deep/b.txt and a manifest, all stamped with DATE. Archives are
 * written to out.<type> in that directory and read back with commons-compress or java.util.zip to
 * compare contents, sizes and dates. Error cases assert exact messages and codes.
 */
package PriroRio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArchiveOperationsTest {
  /**
   * Modification time given to every input file; listings must report it back unchanged, to the
   * second.
   */
  static final String DATE = "2020-01-02T03:04:06Z";
  @TempDir Path dir;
  /**
   * a is the single file to include, and sub is the folder whose nested file is included.
   */
  Path a, sub;

  @BeforeEach
  void files() throws Exception {
    a = write(dir.resolve("a.txt"), "alpha text");
    sub = dir.resolve("docs");
    write(sub.resolve("deep/b.txt"), "bravo");
    write(dir.resolve("manifest.mf"), "Manifest-Version: 1.0\r\nMain-Class: demo.Main\r\n\r\n");
  }

  /**
   * Creates missing parent folders, then sets the fixed time after writing, because writing would
   * update it.
   */
  Path write(Path p, String text) throws Exception {
    Files.createDirectories(p.getParent());
    Files.writeString(p, text);
    Files.setLastModifiedTime(p, FileTime.from(Instant.parse(DATE)));
    return p;
  }

  /**
   * The archive path uses the type as its extension, for example out.ZIP, so each type in a loop
   * writes its own file.
   */
  ServerRequest create(String type, String... includes) throws ScriptException {
    ServerRequest r = new ServerRequest("ArchiveCommand").addParameter("archive", dir.resolve("out." + type).toString());
    if (type != null) {
      r.addParameter("type", type);
    }
    // Includes come as name-value pairs, so the same name given twice adds two parameters, as the
    // GZIP error case needs.
    for (int i = 0; i < includes.length; i += 2) {
      r.addParameter(includes[i], includes[i + 1]);
    }
    return r;
  }

  ServerRequest run(ServerRequest r) throws ScriptException {
    new ArchiveCommand().execute(r);
    return r;
  }

  /**
   * Maps each entry name to its content as UTF-8; TAR and TARGZ go through commons-compress, with
   * TARGZ unwrapped from gzip first, and every other type is read as ZIP.
   */
  Map<String, String> readBack(String type, File f) throws Exception {
    Map<String, String> m = new HashMap<>();
    try (InputStream in = new FileInputStream(f)) {
      if (type.startsWith("TAR")) {
        TarArchiveInputStream t = new TarArchiveInputStream(type.equals("TAR") ? in : new GzipCompressorInputStream(in));
        for (TarArchiveEntry e; (e = t.getNextEntry()) != null; ) {
          m.put(e.getName(), new String(t.readAllBytes(), StandardCharsets.UTF_8));
        }
      } else {
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
          m.put(e.getName(), new String(z.readAllBytes(), StandardCharsets.UTF_8));
        }
      }
    }
    return m;
  }

  @Test
  void createsEachArchiveTypeWithFilesAndFolders() throws Exception {
    for (String type : new String[] {"ZIP", "TAR", "TARGZ", "JAR"}) {
      ServerRequest r = run(create(type, "includefile", a.toString(), "includefolder", sub.toString(),
          "manifest", dir.resolve("manifest.mf").toString()));
      File out = dir.resolve("out." + type).toFile();
      // The length output is the archive's size in bytes as a decimal string.
      assertEquals("" + out.length(), r.getOutput("length"), type);
      assertEquals("SUCCESS", r.getItems().get(0).get("result"));
      Map<String, String> m = readBack(type, out);
      assertEquals("alpha text", m.get("a.txt"), type);
      // A folder's files are stored under the folder's name, so docs/deep/b.txt keeps the docs
      // level.
      assertEquals("bravo", m.get("docs/deep/b.txt"), type);
      // A JAR holds one entry more than the other types: the manifest.
      assertEquals(type.equals("JAR") ? 3 : 2, m.size(), type);
    }
    // The manifest read back through JarFile must carry Main-Class from the given manifest file.
    try (JarFile jar = new JarFile(dir.resolve("out.JAR").toFile())) {
      assertEquals("demo.Main", jar.getManifest().getMainAttributes().getValue("Main-Class"));
    }
    // A lower-case type still works; the gzip stream holds the one file, and its header gives the
    // source file's name.
    ServerRequest r = run(create("gzip", "includefile", a.toString()));
    File gz = dir.resolve("out.gzip").toFile();
    assertEquals("" + gz.length(), r.getOutput("length"));
    try (GzipCompressorInputStream in = new GzipCompressorInputStream(new FileInputStream(gz))) {
      assertEquals("alpha text", new String(in.readAllBytes(), StandardCharsets.UTF_8));
      assertEquals("a.txt", in.getMetaData().getFileName());
    }
  }

  @Test
  void listsEntriesWithSizesAndDates() throws Exception {
    for (String type : new String[] {"ZIP", "TAR", "TARGZ", "GZIP"}) {
      run(create(type, "includefile", a.toString()));
      // The listing is fed the lower-case type and must find the single entry with its name, date
      // and size.
      ServerRequest r = new ServerRequest("ArchiveExtractor").addParameter("type", type.toLowerCase())
          .addParameter("extractto", dir.toString()).addParameter("archive", dir.resolve("out." + type).toString());
      new ArchiveExtractor().execute(r);
      Map<String, String> item = r.getItems().get(0);
      assertEquals(1, r.getItems().size(), type);
      assertEquals("a.txt", item.get("filename#"), type);
      assertEquals(DATE, item.get("lastmodified#"), type);
      // No decompressed size is checked for GZIP.
      if (!type.equals("GZIP"))
        assertEquals("10", item.get("decompressedsize#"), type);
    }
  }

  @Test
  void operationErrorsCarryTheirMessages() {
    // An unsupported type gives a message listing the allowed types.
    assertEquals("type should be set to one of these values: ZIP,TAR,JAR,GZIP,TARGZ",
        assertThrows(ScriptException.class, () -> run(create("RAR", "includefile", a.toString()))).getMessage());
    ServerRequest noExtract = new ServerRequest("ArchiveExtractor").addParameter("archive", a.toString());
    assertEquals("extractto is required.",
        assertThrows(ScriptException.class, () -> new ArchiveExtractor().execute(noExtract)).getMessage());
    assertEquals("You should input one includefile# or includefolder# value for compressing at least.",
        assertThrows(ScriptException.class, () -> run(create("ZIP"))).getMessage());
    assertEquals("Only one includefile# value is allowed for GZIP.", assertThrows(ScriptException.class,
        () -> run(create("GZIP", "includefile", a.toString(), "includefile", a.toString()))).getMessage());
  }

  @Test
  void fileArchiveProcessorRoundTripsAFile() throws Exception {
    // Round trip: a.txt is compressed to a.txt.Z and decompressed into back/, a folder that does
    // not exist yet, and the bytes must match.
    FileArchiveProcessor out = new FileArchiveProcessor(null, null);
    out.setFileName(a.toString());
    out.setArchivePath(dir.resolve("a.txt.Z").toString());
    out.compress();
    FileArchiveProcessor in = new FileArchiveProcessor(null, null);
    in.setArchivePath(dir.resolve("a.txt.Z").toString());
    in.setFileName(dir.resolve("back/a.txt").toString());
    in.decompress();
    assertArrayEquals(Files.readAllBytes(a), Files.readAllBytes(dir.resolve("back/a.txt")));
    // The listener marks the entry as skipped in onEntryStart, so decompress leaves an empty
    // output file.
    FileArchiveProcessor cancelled = new FileArchiveProcessor(new ArchiveExtractor() {
      @Override
      public void onEntryStart(int index, boolean[] skip) { skip[0] = true; }
    }, null);
    cancelled.setArchivePath(dir.resolve("a.txt.Z").toString());
    cancelled.setFileName(dir.resolve("cancelled.txt").toString());
    cancelled.decompress();
    assertEquals(0, Files.size(dir.resolve("cancelled.txt")));
    FileArchiveProcessor slice = new FileArchiveProcessor(null, null);
    slice.setArchivePath(dir.resolve("slice.bin").toString());
    // Only the three bytes from offset 2 are written.
    slice.write("xxabc".getBytes(StandardCharsets.US_ASCII), 2, 3);
    assertEquals("abc", Files.readString(dir.resolve("slice.bin")));
    // Decompressing with no paths set gives code 119, and compressing a missing source gives code
    // 111.
    assertEquals(119, assertThrows(MessageRuntimeException.class, () -> new FileArchiveProcessor(null, null).decompress()).getCode());
    FileArchiveProcessor missing = new FileArchiveProcessor(null, null);
    missing.setFileName(dir.resolve("none").toString());
    missing.setArchivePath(dir.resolve("none.Z").toString());
    assertEquals(111, assertThrows(ProtocolException.class, missing::compress).getCode());
  }

  @Test
  void configHandlerDispatchesByName() throws Exception {
    // ConfigHandler picks the operation from the request name, so an ArchiveExtractor request
    // lists entries and an unknown name throws.
    run(create("ZIP", "includefile", a.toString()));
    ServerRequest r = new ServerRequest("ArchiveExtractor").addParameter("extractto", dir.toString())
        .addParameter("archive", dir.resolve("out.ZIP").toString());
    new ConfigHandler().execute(r);
    List<Map<String, String>> items = r.getItems();
    assertEquals("a.txt", items.get(0).get("filename#"));
    assertThrows(ScriptException.class, () -> new ConfigHandler().execute(new ServerRequest("NoSuchOperation")));
  }
}
