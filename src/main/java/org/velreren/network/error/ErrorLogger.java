/*
 * Reports an exception according to two debug flags. With its own flag set, it logs the request
 * URL and content, then throws the exception wrapped in a RuntimeException so the app stops. With
 * only NetLog debugging on, it prints the stack trace, and with neither flag it does nothing.
 */
package org.velreren.network.error;

import org.velreren.request.NetLog;
import org.velreren.request.Request2;
import org.velreren.network.model.RequestContent;

public class ErrorLogger {
    public static boolean debugEnabled = false;

    public static void logException(Request2 request, RequestContent content, Exception e) {
        if (debugEnabled) {
            StringBuilder msg = new StringBuilder();
            msg.append("Meeting Exception, crash only under debug mode.");
            if (request != null) {
                msg.append("\nurl = ").append(request.getUrl());
            }
            if (content != null) {
                msg.append("\ncontent length = ").append(content.contentLength);
                if (content.content != null) {
                    msg.append("\ncontent = ").append(content.content);
                }
            }
            NetLog.error(msg.toString());
            throw new RuntimeException(e);
        } else if(NetLog.debugEnabled) {
            e.printStackTrace();
        }
    }
}
