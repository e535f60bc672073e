package org.velreren.basecore.io;

import org.velreren.basecore.utils.FileUtils;

/**
 * The file reads and writes of {@link FileUtils} under the names device-id code uses.
 */
public class UriUtils extends FileUtils {

    UriUtils() {
        super(null);
    }

    public static String readStringFromFile(String path) {
        return readFile(path);
    }

    public static String readFileContent(String path) {
        return readFile(path);
    }
}
