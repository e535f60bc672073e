package org.velreren.basecore.storage;

import org.velreren.basecore.utils.FileUtils;

/** Another name of {@link FileUtils} (writeToFile = writeFile). */
public class UriUtils extends FileUtils {

    UriUtils() {
        super(null);
    }

    public static boolean writeToFile(String content, String path, boolean append) {
        return writeFile(content, path, append);
    }
}
