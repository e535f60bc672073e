package org.velreren.net.exception;

import org.velreren.network.error.NetworkException;
import org.velreren.network.model.RequestContent;

/**
 * The error the dispatcher and the retry policy pass along: a NetworkException that also knows
 * how long the request ran.
 */
public class NetworkError extends NetworkException {

    public NetworkError(String message) {
        super(message);
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }

    public NetworkError(RequestContent content, String message) {
        super(content, message);
    }

    public void setDurationMs(long durationMs) {
        setElapsed(durationMs);
    }
}
