package PriroRio;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The inputs of a WebHDFS snapshot operation, as FileServiceParams names them (the user defaults to
 * the user.name system property), and the query that asks for it.
 */
public class SnapshotHelper {
  private SnapshotAction.Type type;
  private String snapshotName;
  private String oldSnapshotName;
  private String userName;

  public void init(ServerRequest request, SnapshotAction.Type type) {
    this.type = type;
    snapshotName = request.getParameter(FileServiceParams.SNAPSHOT_NAME);
    oldSnapshotName = request.getParameter(FileServiceParams.OLD_SNAPSHOT_NAME);
    userName = Strings.defaultIfEmpty(request.getParameter(FileServiceParams.USER),
        System.getProperty(FileServiceParams.USER_NAME_PROPERTY));
  }

  public String getSnapshotName() {
    return snapshotName;
  }

  public String getOldSnapshotName() {
    return oldSnapshotName;
  }

  public String getUserName() {
    return userName;
  }

  /** Fails on the first key whose value is empty. */
  public void requireParameters(String[] keys, String[] values) throws ScriptException {
    for (int i = 0; i < keys.length; i++) {
      if (Strings.isNullOrEmpty(values[i])) {
        throw RestExceptions.create(RestExceptions.PARAMETER_REQUIRED, keys[i]);
      }
    }
  }

  /** The encoded query of the operation. */
  public String getPayload() {
    return "op=" + SnapshotAction.op(type) + "&oldsnapshotname=" + encode(oldSnapshotName)
        + "&snapshotname=" + encode(snapshotName) + "&user.name=" + encode(userName);
  }

  private static String encode(String value) {
    return URLEncoder.encode(value, StandardCharsets.UTF_8);
  }
}
