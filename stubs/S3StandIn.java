/*
 * Answers the bucket list and bucket location from a local folder, where each sub-folder is a
 * bucket. It is served by a JDK HTTP server on 127.0.0.1.
 */
package PriroRio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the S3 service (not the real service): a JDK HTTP server on 127.0.0.1 that answers
 * the bucket list (GET /, paged with max-buckets and continuation-token, filtered by prefix) and
 * the bucket location (GET /BUCKET?location) from a local folder. Each sub-folder is a bucket,
 * created when the folder was; its owner is the folder's owner and its region is the text of the
 * file BUCKET.region beside it, or us-east-1. Start: java stubs/S3StandIn.java PORT FOLDER
 */
public class S3StandIn {
  private static final String NS = "http://s3.amazonaws.com/doc/2006-03-01/";

  public static void main(String[] args) throws IOException {
    HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
    System.out.println("S3 stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
  }

  /** Starts the server; port 0 takes a free port (see getAddress()). */
  public static HttpServer start(int port, File folder) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", exchange -> {
      try {
        answer(exchange, folder);
      } catch (Exception ex) {
        send(exchange, 500, error("InternalError", String.valueOf(ex.getMessage())));
      }
    });
    server.start();
    return server;
  }

  private static void answer(HttpExchange exchange, File folder) throws IOException {
    Map<String, String> query = new HashMap<String, String>();
    String raw = exchange.getRequestURI().getRawQuery();
    for (String pair : raw == null ? new String[0] : raw.split("&")) {
      int eq = pair.indexOf('=');
      query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
          eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
    }
    String bucket = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
    if (!"GET".equals(exchange.getRequestMethod())) {
      send(exchange, 501, error("NotImplemented", "Only GET is answered."));
    } else if (bucket.isEmpty()) {
      send(exchange, 200, list(folder, query));
    } else if (!new File(folder, bucket).isDirectory()) {
      send(exchange, 404, error("NoSuchBucket", "The specified bucket does not exist"));
    } else if (query.containsKey("location")) {
      // Unlike S3, which gives an empty LocationConstraint for buckets in us-east-1, this stub
      // writes us-east-1 as text.
      send(exchange, 200, "<LocationConstraint xmlns=\"" + NS + "\">" + region(folder, bucket) + "</LocationConstraint>");
    } else {
      send(exchange, 501, error("NotImplemented", "Only the location of a bucket is answered."));
    }
  }

  private static String list(File folder, Map<String, String> query) throws IOException {
    File[] dirs = folder.listFiles(File::isDirectory);
    Arrays.sort(dirs);
    int max = query.containsKey("max-buckets") ? Integer.parseInt(query.get("max-buckets")) : 10000;
    String after = query.getOrDefault("continuation-token", "");
    String prefix = query.getOrDefault("prefix", "");
    String owner = Files.getOwner(folder.toPath()).getName();
    StringBuilder xml = new StringBuilder("<ListAllMyBucketsResult xmlns=\"" + NS + "\"><Owner><ID>" + owner
        + "</ID><DisplayName>" + owner + "</DisplayName></Owner><Buckets>");
    int count = 0;
    String last = null;
    for (File dir : dirs) {
      String name = dir.getName();
      if (!name.startsWith(prefix) || name.compareTo(after) <= 0) {
        continue;
      }
      if (count == max) {
        // The continuation token here is the name of the last bucket listed, so it can be read and
        // forged. S3 gives an opaque token instead.
        xml.append("</Buckets><ContinuationToken>").append(last).append("</ContinuationToken>");
        return xml.append("</ListAllMyBucketsResult>").toString();
      }
      String created = Files.readAttributes(dir.toPath(), BasicFileAttributes.class).creationTime().toInstant().truncatedTo(ChronoUnit.MILLIS).toString();
      xml.append("<Bucket><Name>").append(name).append("</Name><CreationDate>").append(created)
          .append("</CreationDate><BucketRegion>").append(region(folder, name)).append("</BucketRegion></Bucket>");
      count++;
      last = name;
    }
    return xml.append("</Buckets></ListAllMyBucketsResult>").toString();
  }

  private static String region(File folder, String bucket) throws IOException {
    File file = new File(folder, bucket + ".region");
    return file.isFile() ? Files.readString(file.toPath()).trim() : "us-east-1";
  }

  private static String error(String code, String message) {
    return "<Error><Code>" + code + "</Code><Message>" + message + "</Message></Error>";
  }

  private static void send(HttpExchange exchange, int status, String xml) throws IOException {
    byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/xml");
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
