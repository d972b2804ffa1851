/*
 * FileFilter that accepts a File only when it is a directory.
 */
package app.live;

import java.io.File;
import java.io.FileFilter;

public final class DirectoryFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        return file.isDirectory();
    }
}
