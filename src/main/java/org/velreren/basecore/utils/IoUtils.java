package org.velreren.basecore.utils;

import java.io.Closeable;

public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                ExceptionLogger.log(e);
            }
        }
    }
}
