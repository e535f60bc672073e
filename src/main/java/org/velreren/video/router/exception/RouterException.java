/*
 * Unchecked exception for router errors, with an optional message.
 */
package org.velreren.video.router.exception;

public class RouterException extends RuntimeException{
    public RouterException() {
    }

    public RouterException(String msg) {
        super(msg);
    }
}
