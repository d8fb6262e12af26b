package PriroRio;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Reads a named settings file: one key=value a line; blank lines and lines starting with # are
 * skipped.
 */
public class SettingsLoader {
  /** The settings in the file of that name, or null when there is no such file. */
  public static SettingsEntry load(String name) {
    if (Strings.isNullOrEmpty(name)) {
      return null;
    }
    Path file = Paths.get(name);
    if (!Files.isRegularFile(file)) {
      return null;
    }
    SettingsEntry entry = new SettingsEntry();
    try {
      for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
        line = line.trim();
        int eq = line.indexOf('=');
        if (eq > 0 && !line.startsWith("#")) {
          entry.setProperty(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return entry;
  }
}
