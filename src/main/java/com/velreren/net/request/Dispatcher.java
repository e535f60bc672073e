/*
 * Contract for sending a Request2 and producing its Response2, as Request2.execute uses it.
 */
package com.velreren.net.request;

public interface Dispatcher {
    public <T> Response2<T>  dispatch(final Request2<T> request);
}
