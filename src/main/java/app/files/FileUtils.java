package app.files;

import java.io.File;

/** File helpers for the cache folders. */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Deletes a file, or a folder with everything in it. Returns whether the path is gone.
     */
    public static boolean clearFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    clearFile(child);
                }
            }
        }
        return file.delete();
    }
}
