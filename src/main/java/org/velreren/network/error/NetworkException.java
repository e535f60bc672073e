/*
 * Base exception that carries an optional RequestContent and an elapsed time. Constructors without
 * a RequestContent leave request null, so code reading getRequest must handle null.
 */
package org.velreren.network.error;

import org.velreren.network.model.RequestContent;

/**
 * Base class for all exceptions related to HTTP and networking.
 */
public class NetworkException extends Exception {
    /**
     * Final and public, so it can be read directly as well as through getRequest.
     */
    public final RequestContent request;
    /**
     * Set by callers through setElapsed, and 0 until then.
     */
    private long elapsed;

    public NetworkException() {
        this.request = null;
    }

    public NetworkException(String message) {
        super(message);
        this.request = null;
    }

    public NetworkException(String message, Throwable throwable) {
        super(message, throwable);
        this.request = null;
    }

    public NetworkException(Throwable throwable) {
        super(throwable);
        this.request = null;
    }

    public NetworkException(RequestContent request) {
        this.request = request;
    }

    public NetworkException(RequestContent request, String message) {
        super(message);
        this.request = request;
    }

    public NetworkException(RequestContent request, Throwable throwable) {
        super(throwable);
        this.request = request;
    }

    public RequestContent getRequest() {
        return this.request;
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }
}
