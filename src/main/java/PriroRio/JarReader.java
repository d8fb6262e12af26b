package PriroRio;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A ZipReader for JAR archives: the manifest (given text, else an added META-INF/MANIFEST.MF) is
 * written first.
 */
public class JarReader extends ZipReader {
  private static final String MANIFEST = "META-INF/MANIFEST.MF";
  private String manifest = "Manifest-Version: 1.0\r\n\r\n";

  public JarReader(ProgressListener listener) {
    super(listener);
  }

  /** The manifest's text; empty writes none but an added META-INF/MANIFEST.MF. */
  public void setManifest(String manifest) {
    this.manifest = manifest;
  }

  @Override
  public void compress() throws IOException {
    if (!manifest.isEmpty()) {
      addFile(MANIFEST, new ByteArrayInputStream(manifest.getBytes(StandardCharsets.UTF_8)));
    }
    for (int i = 0; i < entries.size(); i++) {
      if (entries.get(i).name.equalsIgnoreCase(MANIFEST)) {
        entries.add(0, entries.remove(i));
      }
    }
    super.compress();
  }
}
