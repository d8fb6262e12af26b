/*
 * Appends timestamped log lines to a single file and rolls it over by size; the path, level, size
 * limit and file count all come from the LogConfig given at construction.
 */
package PriroRio;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;

/**
 * Writes log lines to the configured log file. A file that reaches the size limit is rolled over
 * to name.1, name.2, ... keeping the configured number of old files.
 */
public class ConsoleLogger implements Logger {
    private final ConnectionStringParser.LogConfig config;
    private final String id;

    public ConsoleLogger(ConnectionStringParser.LogConfig config, String id) {
        this.config = config;
        this.id = id;
    }

    /**
     * Synchronized so that one instance's rollover and append do not interleave across threads.
     */
    @Override
    public synchronized void log(int level, LogLevel category, String format, Object... args) {
        // Messages with a level above the configured one are dropped before any file work.
        if (level > config.level())
            return;
        Path file = Path.of(config.path());
        String line = LocalDateTime.now() + " [" + id + "] [" + category + "] " + Strings.format(format, args)
                + System.lineSeparator();
        try {
            // The size check runs before writing, so a file can pass maxSize by one line. With
            // maxFiles 3, .3 is deleted, .2 becomes .3, .1 becomes .2, then the live file becomes
            // .1; with maxFiles 0 it is simply deleted.
            if (config.maxSize() > 0 && Files.exists(file) && Files.size(file) >= config.maxSize()) {
                for (int i = config.maxFiles(); i >= 1; i--) {
                    Path older = Path.of(config.path() + "." + i);
                    if (i == config.maxFiles())
                        Files.deleteIfExists(older);
                    else if (Files.exists(older))
                        Files.move(older, Path.of(config.path() + "." + (i + 1)), StandardCopyOption.REPLACE_EXISTING);
                }
                if (config.maxFiles() > 0)
                    Files.move(file, Path.of(config.path() + ".1"), StandardCopyOption.REPLACE_EXISTING);
                else
                    Files.delete(file);
            }
            Files.writeString(file, line, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            // I/O failures reach the caller as an UncheckedIOException.
            throw new UncheckedIOException(e);
        }
    }
}
