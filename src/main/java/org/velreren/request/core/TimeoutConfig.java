package org.velreren.request.core;

import java.net.SocketTimeoutException;

import org.velreren.net.dispatch.RetryPolicy;
import org.velreren.net.exception.NetworkError;

/**
 * The timeouts and retry policy of one request (RetryPolicy under the names Request2 and the
 * HTTP stacks use). The stacks read it as the retry mode once a request has left its default
 * config: anti DNS hijack after the last retry, certificate retry and https again after SSL
 * errors and after a timeout.
 */
public class TimeoutConfig extends RetryPolicy {
    private boolean timeoutRetry = false;
    private int retryDelay = 0;

    @Override
    public void retry(NetworkError error) throws NetworkError {
        timeoutRetry = error.getCause() instanceof SocketTimeoutException;
        super.retry(error);
    }

    public int getConnectTimeout() {
        return getConnectTimeoutMs();
    }

    public int getReadTimeout() {
        return getReadTimeoutMs();
    }

    public int getWriteTimeout() {
        return getWriteTimeoutMs();
    }

    public void setTimeout(int timeoutMs) {
        setConnectTimeoutMs(timeoutMs);
        setReadTimeoutMs(timeoutMs);
        setWriteTimeoutMs(timeoutMs);
    }

    /** True while the config has its defaults: no own timeout and no retry yet. */
    public boolean isRetryEnabled() {
        return isDefaultConfig();
    }

    /** Allows the one retry after the last one, which resolves the host through HTTP DNS. */
    public void setRetryEnabled(boolean enabled) {
        retryAllowed = enabled;
    }

    public boolean isAntiDnsHijack() {
        return hasRetriedAfterError();
    }

    public boolean isCertificateRetry() {
        return hasSslRetried();
    }

    public boolean isHttpFallback() {
        return isSslExhausted();
    }

    public boolean isTimeoutRetry() {
        return timeoutRetry;
    }

    public int getRetryCount() {
        return maxRetries;
    }

    public void setRetryCount(int retryCount) {
        setMaxRetries(retryCount);
    }

    public void setRetryBackoff(float backoff) {
        backoffMultiplier = backoff;
    }

    /** Milliseconds to wait before each retry. */
    public void setRetryDelay(int retryDelayMs) {
        retryDelay = retryDelayMs;
    }

    public int getRetryDelay() {
        return retryDelay;
    }
}
