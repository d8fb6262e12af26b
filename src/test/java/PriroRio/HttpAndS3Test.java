/*
 * Runs HttpGetOperation and the bucket listing code against local HTTP servers bound to a free
 * port. web() serves a page, a not-modified path and 404 for the rest. It echoes chosen request
 * headers back as response headers, so outputs show what was sent. The bucket tests serve folders
 * from a temporary directory through S3StandIn. Requests are ServerRequest objects with named
 * inputs, and results are read back as outputs and item maps.
 */
package PriroRio;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HttpAndS3Test {
  /**
   * The é makes the UTF-8 bytes differ from the characters, so charset decoding is tested.
   */
  static final byte[] PAGE = "<p>héllo</p>".getBytes(StandardCharsets.UTF_8);
  /**
   * An HTTP date sent as ifmodifiedsince and expected back verbatim.
   */
  static final String SINCE = "Sat, 25 Feb 2006 04:11:47 GMT";
  @TempDir Path dir;
  HttpServer server;

  @AfterEach
  void stop() {
    // Every test must assign server before it ends, since this stops it unconditionally.
    server.stop(0);
  }

  String web() throws Exception {
    // Port 0 lets the system pick a free port; the URL is built from the one actually bound.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      String path = ex.getRequestURI().getPath();
      // /page gives 200, /old 304, anything else 404.
      int status = path.equals("/page") ? 200 : path.equals("/old") ? 304 : 404;
      ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
      // String.valueOf turns an absent header into the text null, so a header that was not sent
      // can be checked.
      ex.getResponseHeaders().set("X-Echo", String.valueOf(ex.getRequestHeaders().getFirst("X-Test")));
      ex.getResponseHeaders().set("X-Since", String.valueOf(ex.getRequestHeaders().getFirst("If-Modified-Since")));
      ex.getResponseHeaders().set("X-Auth", String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
      byte[] body = status == 200 ? PAGE : new byte[0];
      // -1 tells HttpServer there is no body, used for the 304 and the empty 404.
      ex.sendResponseHeaders(status, status == 304 ? -1 : body.length == 0 ? -1 : body.length);
      ex.getResponseBody().write(body);
      ex.close();
    });
    server.start();
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  /**
   * Inputs come as name, value pairs; an odd count would index past the end.
   */
  ServerRequest get(String url, String... inputs) {
    ServerRequest r = new ServerRequest("HttpGetOperation").addParameter("url", url);
    for (int i = 0; i < inputs.length; i += 2) {
      r.addParameter(inputs[i], inputs[i + 1]);
    }
    return r;
  }

  @Test
  void httpGetFetchesAPageWithHeadersAndSavesIt() throws Exception {
    String url = web() + "/page";
    Path file = dir.resolve("page.html");
    // header:name and header:value together add one request header, and the token goes out as a
    // Bearer Authorization header.
    ServerRequest r = get(url, "header:name", "X-Test", "header:value", "one", "ifmodifiedsince", SINCE,
        "localfile", file.toString(), "version", "2.0", "oauthaccesstoken", "tok");
    new HttpGetOperation().execute(r);
    assertEquals("200", r.getOutput("statuscode"));
    assertEquals("<p>héllo</p>", r.getOutput("content"));
    // Response headers come back as outputs named header: plus the lowercase header name.
    assertEquals("one", r.getOutput("header:x-echo"));
    assertEquals(SINCE, r.getOutput("header:x-since"));
    assertEquals("Bearer tok", r.getOutput("header:x-auth"));
    // The saved file holds the raw bytes, while content is the text decoded with the page's
    // charset.
    assertArrayEquals(PAGE, Files.readAllBytes(file));
    // Each fetch also yields an item titled Get and the URL.
    assertEquals("Get " + url, r.getItems().get(0).get("rss:title"));

    ServerRequest b64 = get(url, "Base64EncodeResponse", "true");
    new HttpGetOperation().execute(b64);
    assertEquals(Base64.getEncoder().encodeToString(PAGE), b64.getOutput("content"));
    // Without a token no Authorization header is sent.
    assertEquals("null", b64.getOutput("header:x-auth"));
  }

  @Test
  void httpGetErrors() throws Exception {
    String base = web();
    ScriptException e = assertThrows(ScriptException.class, () -> new HttpGetOperation().execute(get(base + "/gone")));
    // The HTTP status becomes the exception code and appears in the message.
    assertEquals(404, e.getCode());
    assertTrue(e.getMessage().contains("404"), e.getMessage());
    // A request without url fails.
    assertThrows(ScriptException.class, () -> new HttpGetOperation().execute(new ServerRequest("HttpGetOperation")));
    // Not modified is an error, except when ifmodifiedsince asked for it.
    assertThrows(ScriptException.class, () -> new HttpGetOperation().execute(get(base + "/old")));
    // With ifmodifiedsince set, a 304 is a normal result reported as the status code.
    ServerRequest old = get(base + "/old", "ifmodifiedsince", SINCE);
    new HttpGetOperation().execute(old);
    assertEquals("304", old.getOutput("statuscode"));
  }

  ServerRequest s3(String... inputs) throws Exception {
    ServerRequest r = new ServerRequest("BucketListProvider");
    // CustomURL points the provider at the running server, so server must be started first.
    r.setAttribute("connection", ConnectionProperties.parse("CustomURL=http://127.0.0.1:" + server.getAddress().getPort()));
    for (int i = 0; i < inputs.length; i += 2) {
      r.addParameter(inputs[i], inputs[i + 1]);
    }
    return r;
  }

  @Test
  void bucketsAreListedLimitedPagedAndLookedUp() throws Exception {
    for (String b : new String[] { "gamma", "alpha", "beta" }) {
      Files.createDirectory(dir.resolve(b));
    }
    // Only beta gets a region file; the others are expected to report us-east-1.
    Files.writeString(dir.resolve("beta.region"), "eu-west-1\n");
    server = S3StandIn.start(0, dir.toFile());
    // The owner fields are expected to carry the directory's file owner.
    String owner = Files.getOwner(dir).getName();

    ServerRequest all = s3();
    new BucketListProvider().execute(all);
    List<Map<String, String>> items = all.getItems();
    assertEquals(3, items.size());
    // Buckets come sorted by name though created as gamma, alpha, beta.
    assertEquals("alpha", items.get(0).get("bucket"));
    assertEquals("eu-west-1", items.get(1).get("region"));
    assertEquals("us-east-1", items.get(2).get("region"));
    assertEquals(owner, items.get(2).get("ownerid"));
    assertEquals(owner, items.get(2).get("ownerdisplayname"));
    assertFalse(items.get(0).get("created").isEmpty());

    ServerRequest two = s3();
    // The int argument caps how many buckets are listed.
    new BucketListProvider(2).execute(two);
    assertEquals(2, two.getItems().size());

    RestWrapper paged = new RestWrapper();
    paged.config("URL=http://127.0.0.1:" + server.getAddress().getPort());
    paged.config("MaxBuckets=2");
    // With MaxBuckets 2 the first page holds alpha and beta, and the marker is the last name,
    // beta; the next call continues after it.
    paged.listBuckets();
    assertEquals("beta", paged.config("BucketMarker"));
    paged.listBuckets();
    // An empty marker ends paging; names from both pages are kept, so index 2 is gamma and index 1
    // beta.
    assertEquals("", paged.config("BucketMarker"));
    assertEquals("gamma", paged.getBucketName(2));
    assertEquals("eu-west-1", paged.config("BucketRegion[1]"));

    // The first two rows follow the Buckets list, beta then gamma, and the bucket input does not
    // come first.
    ServerRequest named = s3("Buckets", "beta,gamma", "bucket", "alpha");
    new BucketListProvider().execute(named);
    assertEquals("eu-west-1", named.getItems().get(0).get("region"));
    assertEquals("gamma", named.getItems().get(1).get("bucket"));
    assertEquals("us-east-1", named.getItems().get(1).get("region"));
    // A bucket found by name carries no creation date.
    assertNull(named.getItems().get(1).get("created"));

    ScriptException e = assertThrows(ScriptException.class, () -> new BucketListProvider().execute(s3("bucket", "nope")));
    // An unknown bucket fails with its name and the HTTP 404 in the message.
    assertTrue(e.getMessage().startsWith("Could not retrieve bucket 'nope'. Reason: HTTP error 404"), e.getMessage());
  }
}
