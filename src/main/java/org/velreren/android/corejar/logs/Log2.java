package org.velreren.android.corejar.logs;

/** Another spelling of {@link org.velreren.android.corejar.CoreLogs}. */
public class Log2 extends org.velreren.android.corejar.CoreLogs {
}
