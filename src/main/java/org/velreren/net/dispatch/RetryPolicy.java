/*
 * Holds the per-request timeouts and retry budget and decides in retry() whether a failed attempt
 * may be repeated: it returns normally to allow another try or rethrows the error. SSL failures
 * use their own flags and leave the attempt count and timeouts alone, while every other failure
 * counts an attempt and grows all three timeouts.
 */
package org.velreren.net.dispatch;

import javax.net.ssl.SSLException;

import org.velreren.net.exception.NetworkError;

/**
 * Basic retry strategies for various types of requests
 */
public class RetryPolicy {
    /**
     * This value is read when each instance is created: a positive value replaces the 6000 ms
     * default for policies built afterwards, and existing ones keep their timeouts.
     */
    public static int sDefaultTimeoutMs = 0;
    /**
     * Grants one more attempt after the budget is spent; retry() clears it when used.
     */
    protected boolean retryAllowed = false;
    /**
     * 是否已经执行过一次在error出现后的retry
     */
    private boolean retriedAfterError = false;
    private boolean sslRetryEnabled = false;
    /**
     * http request 因为 ssl error重试过一次
     */
    private boolean sslRetried = false;
    /**
     * http request 因为 ssl error重试过两次
     */
    private boolean sslRetriedTwice = false;
    /**
     * ssl二次重试次数用完
     */
    private boolean sslExhausted = false;
    private int attemptCount;
    protected int maxRetries = 0;
    protected float backoffMultiplier = 0.5f;
    private int connectTimeoutMs = sDefaultTimeoutMs > 0 ? sDefaultTimeoutMs : 6 * 1000;
    private int readTimeoutMs = sDefaultTimeoutMs > 0 ? sDefaultTimeoutMs : 6 * 1000;
    private int writeTimeoutMs = sDefaultTimeoutMs > 0 ? sDefaultTimeoutMs : 6 * 1000;

    public int getConnectTimeoutMs() {
        return connectTimeoutMs;
    }

    public void setConnectTimeoutMs(int timeoutMs) {
        connectTimeoutMs = timeoutMs;
    }

    /**
     * Non-SSL example with backoff 0.5 and maxRetries 0: the first call sets attemptCount to 1 and
     * turns each 6000 ms timeout into 9000 (the float product is truncated back to int).
     * canRetry() then fails, so the method returns once if retryAllowed was set, recording
     * retriedAfterError, and otherwise rethrows.
     */
    public void retry(NetworkError error) throws NetworkError {
        // An SSL cause passes once if enabled and marks sslRetried. If both sslRetried and
        // sslRetriedTwice are set, they are cleared and sslExhausted is set; in any other case the
        // error is rethrown.
        if (error.getCause() != null && (error.getCause() instanceof SSLException)) {
            if (sslRetryEnabled) {
                sslRetryEnabled = false;
                sslRetried = true;
            } else if (sslRetried && sslRetriedTwice) {
                sslRetried = false;
                sslRetriedTwice = false;
                sslExhausted = true;
            } else {
                throw error;
            }
            return;
        }

        attemptCount++;
        connectTimeoutMs += (connectTimeoutMs * backoffMultiplier);
        readTimeoutMs += (readTimeoutMs * backoffMultiplier);
        writeTimeoutMs += (writeTimeoutMs * backoffMultiplier);
        if (!canRetry()) {
            if (retryAllowed) {
                retryAllowed = false;
                retriedAfterError = true;
                return;
            }
            throw error;
        }
    }

    public void setSslRetryEnabled(boolean sslRetryEnabled) {
        this.sslRetryEnabled = sslRetryEnabled;
    }

    public int getReadTimeoutMs() {
        return readTimeoutMs;
    }

    public void setReadTimeoutMs(int timeoutMs) {
        readTimeoutMs = timeoutMs;
    }

    public int getWriteTimeoutMs() {
        return writeTimeoutMs;
    }

    public void setWriteTimeoutMs(int timeoutMs) {
        writeTimeoutMs = timeoutMs;
    }

    public int getAttemptCount() {
        return attemptCount;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public boolean isDefaultConfig() {
        // Any timeout changed from its default, whether by a setter or by retry() backoff, or any
        // retry flag that is set, makes this false.
        return (connectTimeoutMs == sDefaultTimeoutMs || connectTimeoutMs == 6 * 1000)
                && (readTimeoutMs == sDefaultTimeoutMs || readTimeoutMs == 6 * 1000)
                && (writeTimeoutMs == sDefaultTimeoutMs || writeTimeoutMs == 6 * 1000)
                && !retriedAfterError && !sslRetried && !sslExhausted;
    }

    public boolean hasRetriedAfterError() {
        return retriedAfterError;
    }

    public boolean hasSslRetried() {
        return sslRetried;
    }

    /**
     * Returns true if this policy has attempts remaining, false otherwise.
     */
    protected boolean canRetry() {
        // With maxRetries 2, attempts one and two pass and the third (attemptCount 3) does not.
        return attemptCount <= maxRetries;
    }

    public boolean isSslExhausted() {
        return sslExhausted;
    }
}
