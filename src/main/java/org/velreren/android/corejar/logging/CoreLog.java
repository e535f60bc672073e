package org.velreren.android.corejar.logging;

/** Another spelling of {@link org.velreren.android.corejar.CoreLogs}. */
public class CoreLog extends org.velreren.android.corejar.CoreLogs {
}
