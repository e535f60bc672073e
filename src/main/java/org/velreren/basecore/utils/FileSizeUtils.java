package org.velreren.basecore.utils;

import java.io.File;

public class FileSizeUtils {

    /**
     * The length of the file at path, 0 when there is none.
     */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }
}
