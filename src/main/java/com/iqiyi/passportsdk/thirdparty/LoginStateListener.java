/*
 * Receives how a login ended: success, failure or cancellation.
 */
package com.iqiyi.passportsdk.thirdparty;

public interface LoginStateListener {
    void onSuccess();
    void onFailure();
    void onCancel();
}
