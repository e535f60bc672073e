/*
 * Abstract base for the interceptor2 interface that leaves accept to subclasses.
 */
package org.velreren.android.pingback.interceptor2;

public abstract class BaseFilter implements PingbackInterceptor {
    protected BaseFilter() {

    }

}
