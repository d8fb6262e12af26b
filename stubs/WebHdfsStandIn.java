/*
 * Answers WebHDFS LISTSTATUS and RENAMESNAPSHOT from a local folder, where a snapshot is a folder
 * inside .snapshot. Both are served by a JDK HTTP server on 127.0.0.1.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a WebHDFS name node (not the real service): a JDK HTTP server on 127.0.0.1 that
 * answers /webhdfs/v1/PATH?op=LISTSTATUS (GET) from the real entries of FOLDER/PATH, and
 * op=RENAMESNAPSHOT (PUT, oldsnapshotname, snapshotname) by renaming the folder
 * FOLDER/PATH/.snapshot/OLD to NEW. Errors come as WebHDFS RemoteException JSON.
 * Start: java stubs/WebHdfsStandIn.java PORT FOLDER
 */
public class WebHdfsStandIn {
  private static final String PREFIX = "/webhdfs/v1";

  public static void main(String[] args) throws IOException {
    HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
    System.out.println("WebHDFS stand-in on http://127.0.0.1:" + server.getAddress().getPort() + PREFIX);
  }

  /** Starts the server; port 0 takes a free port (see getAddress()). */
  public static HttpServer start(int port, File folder) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext(PREFIX, exchange -> {
      try {
        answer(exchange, folder);
      } catch (Exception ex) {
        send(exchange, 500, error("IOException", String.valueOf(ex.getMessage())));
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
      query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8).toLowerCase(),
          eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
    }
    String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
    path = path.isEmpty() ? "/" : path;
    File target = new File(folder, path);
    String op = query.getOrDefault("op", "").toUpperCase();
    String method = exchange.getRequestMethod();
    if (!target.exists()) {
      send(exchange, 404, error("FileNotFoundException", "File " + path + " does not exist."));
    } else if (op.equals("LISTSTATUS") && method.equals("GET")) {
      send(exchange, 200, list(target));
    } else if (op.equals("RENAMESNAPSHOT") && method.equals("PUT")) {
      String from = query.get("oldsnapshotname");
      String to = query.get("snapshotname");
      File snapshots = new File(target, ".snapshot");
      if (from == null || to == null || from.isEmpty() || to.isEmpty()) {
        send(exchange, 400, error("IllegalArgumentException", "oldsnapshotname and snapshotname are required."));
      } else if (!new File(snapshots, from).isDirectory()) {
        send(exchange, 404, error("SnapshotException", "The snapshot " + from + " does not exist for directory " + path));
      } else if (new File(snapshots, to).exists()) {
        send(exchange, 403, error("SnapshotException", "The snapshot " + to + " already exists for directory " + path));
      } else if (!new File(snapshots, from).renameTo(new File(snapshots, to))) {
        send(exchange, 500, error("IOException", "The snapshot " + from + " could not be renamed."));
      } else {
        send(exchange, 200, "");
      }
    } else {
      send(exchange, 400, error("IllegalArgumentException", "Invalid op " + op + " for " + method + "."));
    }
  }

  /** The FileStatuses of a folder's entries (its .snapshot folder aside), or of the file itself. */
  private static String list(File target) {
    File[] entries = target.isDirectory() ? target.listFiles((dir, name) -> !name.equals(".snapshot")) : new File[] {target};
    Arrays.sort(entries);
    StringBuilder json = new StringBuilder("{\"FileStatuses\":{\"FileStatus\":[");
    for (int i = 0; i < entries.length; i++) {
      File entry = entries[i];
      String suffix = entry.equals(target) ? "" : entry.getName().replace("\\", "\\\\").replace("\"", "\\\"");
      // Each FileStatus here has only pathSuffix, type, length and modificationTime. WebHDFS also
      // returns fields such as owner, group, permission, accessTime, blockSize and replication.
      json.append(i == 0 ? "" : ",").append("{\"pathSuffix\":\"").append(suffix)
          .append("\",\"type\":\"").append(entry.isDirectory() ? "DIRECTORY" : "FILE")
          .append("\",\"length\":").append(entry.isDirectory() ? 0 : entry.length())
          .append(",\"modificationTime\":").append(entry.lastModified()).append("}");
    }
    return json.append("]}}").toString();
  }

  private static String error(String exception, String message) {
    // This RemoteException has only exception and message. WebHDFS also returns javaClassName.
    return "{\"RemoteException\":{\"exception\":\"" + exception + "\",\"message\":\""
        + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}";
  }

  private static void send(HttpExchange exchange, int status, String json) throws IOException {
    byte[] body = json.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
