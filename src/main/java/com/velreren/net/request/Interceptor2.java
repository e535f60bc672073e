/*
 * Empty interface for a request interceptor, which a Request2 can hold.
 */
package com.velreren.net.request;

public interface Interceptor2<T> {
}
