package org.velreren.android.corejar.log;

/** Another spelling of {@link org.velreren.android.corejar.CoreLogs}. */
public class Log2 extends org.velreren.android.corejar.CoreLogs {
}
