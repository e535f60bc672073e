package org.velreren.android.pingback.interceptor;

import org.velreren.android.pingback.Pingback;

/**
 * Looks at a pingback before it is sent: adds params or changes how it is sent. Returning false
 * drops it.
 */
public interface PingbackInterceptor {
    boolean accept(Pingback pingback);
}
