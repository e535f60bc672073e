package org.velreren.android.pingback.internal.logging;

/** Another spelling of {@link org.velreren.android.pingback.internal.log.Logger2}. */
public class Logger2 extends org.velreren.android.pingback.internal.log.Logger2 {
}
