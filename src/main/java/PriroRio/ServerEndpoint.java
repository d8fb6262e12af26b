package PriroRio;

import java.util.Objects;

/**
 * Defines a server endpoint.
 */
public class ServerEndpoint extends BaseObject {
  private String label = "";
  private String host = "";
  private String path = "";
  private int port = 0;

  /**
   * Creates a default server endpoint.
   */
  public ServerEndpoint() {
    // All fields start as empty strings or zero, never null, so describe() and equals() work on a
    // default endpoint.
    this("", "", "", 0);
  }

  /**
   * Creates an server endpoint with the specified host.
   *
   * @param host The server host name.
   */
  public ServerEndpoint(String host) {
    this("", host, "", 0);
  }

  /**
   * Creates an server endpoint with the specified host and port.
   *
   * @param host The server host name.
   * @param port The server port.
   */
  public ServerEndpoint(String host, int port) {
    this("", host, "", port);
  }

  /**
   * Creates an server endpoint with the specified label, host, path and port.
   *
   * @param label The server label.
   * @param host The server host name.
   * @param path The path to the service.
   * @param port The server port.
   */
  public ServerEndpoint(String label, String host, String path, int port) {
    // No null or range checks are made; a null label makes describe() throw, and a null host makes
    // equals() throw.
    this.label = label;
    this.host = host;
    this.path = path;
    this.port = port;
  }

  /**
   * Gets the label
   *
   * @return The server label.
   */
  public String getLabel() {
    return label;
  }

  /**
   * Gets the server host name.
   *
   * @return The server host name.
   */
  public String getHost() {
    return host;
  }

  /**
   * Gets the path to the endpoint.
   *
   * @return The path to the endpoint.
   */
  public String getPath() {
    return path;
  }

  /**
   * Gets the server port.
   *
   * @return The server port.
   */
  public int getPort() {
    return port;
  }

  /**
   * Sets the server label.
   *
   * @param label The server label.
   */
  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * Sets the server host name.
   *
   * @param host The server host name
   */
  public void setHost(String host) {
    this.host = host;
  }

  /**
   * Sets the path to the endpoint.
   *
   * @param path The path to the endpoint.
   */
  public void setPath(String path) {
    this.path = path;
  }

  /**
   * Sets the server port
   *
   * @param port The server port.
   */
  public void setPort(int port) {
    this.port = port;
  }

  /**
   * Gets a description of the server endpoint: the quoted label followed by the host, or only the host.
   *
   * @return The server description.
   */
  public String describe() {
    // Example: label "Main" and host "db1" give "Main" <db1>, including the quotes; an empty label
    // gives just db1.
    if (label.length() > 0) {
      return "\"" + label + "\" <" + host + ">";
    }

    return host;
  }

  @Override
  public boolean equals(Object obj) {
    // Only host and port are compared, so endpoints that differ only in label or path are equal.
    if (obj instanceof ServerEndpoint) {
      ServerEndpoint sp = (ServerEndpoint)obj;
      return host.equals(sp.getHost()) && port == sp.getPort();
    }

    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hash(host, port);
  }

  /**
   * Gets a copy of this object.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
      return super.clone();
  }
}
