package app.live;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Reads a locally cached text file. */
public final class FileTextReader {
    private FileTextReader() {
    }

    /** The whole file as UTF-8 text, or "" when it cannot be read. */
    public static String readText(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return "";
        }
    }
}
