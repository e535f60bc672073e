/*
 * Callback for fingerprint results, with a string payload on success or failure.
 */
package org.velreren.video.module.fingerprint.exbean;

public interface FingerPrintListener {
    void onSuccess(String data);

    void onFailed(String data);
}
