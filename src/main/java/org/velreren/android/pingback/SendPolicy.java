/*
 * Send modes; setDelay of 1000 ms or more selects DELAY, less selects IMMEDIATELY.
 */
package org.velreren.android.pingback;

public enum SendPolicy {
    DELAY, IMMEDIATELY, ACCUMULATE
}
