package org.velreren.android.corejar.debug;

/** Another spelling of {@link org.velreren.android.corejar.CoreLogs}. */
public class DebugLog extends org.velreren.android.corejar.CoreLogs {
}
