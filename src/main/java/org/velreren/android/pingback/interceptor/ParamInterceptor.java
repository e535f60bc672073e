package org.velreren.android.pingback.interceptor;

/**
 * An interceptor that adds parameters to every pingback that takes the common params.
 */
public interface ParamInterceptor extends PingbackInterceptor {
}
