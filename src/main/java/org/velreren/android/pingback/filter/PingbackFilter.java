/*
 * Extends the interceptor package's interface with an accept predicate over a Pingback.
 */
package org.velreren.android.pingback.filter;

import org.velreren.android.pingback.Pingback;

public interface PingbackFilter extends org.velreren.android.pingback.interceptor.PingbackInterceptor {
    boolean accept(Pingback pingback);
}
