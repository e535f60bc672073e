package org.velreren.android.pingback.filter;

import org.velreren.android.pingback.Pingback;

public interface PingbackFilter {
    /**
     * Returns whether the given pingback passes this filter.
     */
    boolean accept(Pingback pingback);
}
