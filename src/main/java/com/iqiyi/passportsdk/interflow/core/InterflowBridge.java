package com.iqiyi.passportsdk.interflow.core;

/**
 * The interflow state the login pages keep for a caller app.
 */
public class InterflowBridge {

    /**
     * Forgets the caller app whose login request the pages are serving.
     */
    public static void clear() {
        LoginUISession session = LoginUISession.getInstance();
        session.interflowVersion = 0;
        session.packageName = null;
        session.requestKey = 0;
        session.entryName = null;
    }
}
