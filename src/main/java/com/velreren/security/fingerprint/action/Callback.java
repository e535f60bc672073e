package com.velreren.security.fingerprint.action;

/**
 * Result of an auxiliary DFP request (the cloud IP list): onSuccess gets the parsed value.
 */
public interface Callback {
    void onSuccess(Object result);

    void onFailed();
}
