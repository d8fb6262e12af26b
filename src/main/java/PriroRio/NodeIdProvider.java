/*
 * Computes a machine id once and caches it: the hex hardware addresses of non-loopback interfaces,
 * or the host name, are sorted, joined with commas and hashed into an uppercase name-based UUID.
 */
package PriroRio;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * A stable id of this machine, made from the hardware addresses of its network interfaces, or
 * from its host name when it has none.
 */
public class NodeIdProvider {
  private static String nodeId;

  public static synchronized String getNodeId() {
    if (nodeId == null) {
      List<String> addresses = new ArrayList<String>();
      try {
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
          byte[] mac = ni.getHardwareAddress();
          if (mac != null && !ni.isLoopback()) {
            addresses.add(new BigInteger(1, mac).toString(16));
          }
        }
        if (addresses.isEmpty()) {
          addresses.add(InetAddress.getLocalHost().getHostName());
        }
      } catch (Exception e) {
        // Any failure, even after some addresses were added, appends the HOSTNAME variable or
        // localhost to them.
        addresses.add(Strings.defaultIfEmpty(System.getenv("HOSTNAME"), "localhost"));
      }
      // Sorting keeps the id the same whatever order the interfaces are listed in.
      Collections.sort(addresses);
      byte[] source = String.join(",", addresses).getBytes(StandardCharsets.UTF_8);
      nodeId = UUID.nameUUIDFromBytes(source).toString().toUpperCase();
    }
    return nodeId;
  }
}
