/*
 * Unchecked exception type that carries only a message.
 */
package org.velreren.android.pingback.exception;

public class PingbackException extends RuntimeException {
    public PingbackException(String message) {
        super(message);
    }
}
