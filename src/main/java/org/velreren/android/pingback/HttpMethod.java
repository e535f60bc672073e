/*
 * Request method of a pingback; Pingback uses GET unless setPost is called.
 */
package org.velreren.android.pingback;

public enum HttpMethod {
    GET,
    POST
}
