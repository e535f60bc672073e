/*
 * Five kinds of event a send can be attributed to.
 */
package org.velreren.android.pingback;

public enum SendTrigger {
    DELAY_TIME_UP, CLIENT_START, ACCUMULATE_END, ADD, RETRY
}
