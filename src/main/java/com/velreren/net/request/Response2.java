/*
 * Result of a dispatched request; it counts as a success exactly when no exception was recorded.
 */
package com.velreren.net.request;

public class Response2<T> {

    Exception exception;

    public Exception getException(){
        return exception;
    }

    public boolean isSuccess(){
        return exception == null ? true : false;
    }
}
