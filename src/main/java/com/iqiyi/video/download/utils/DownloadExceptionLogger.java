package com.iqiyi.video.download.utils;

import org.velreren.basecore.utils.ExceptionLogger;

/**
 * Exception log of the download part.
 */
public class DownloadExceptionLogger {

    public static void printStackTrace(Throwable e) {
        ExceptionLogger.printStackTrace(e);
    }
}
