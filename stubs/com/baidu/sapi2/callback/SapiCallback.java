/*
 * Stand-in for the Baidu account SDK (com.baidu.sapi2, not on Maven Central).
 */
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.SapiResult;

public interface SapiCallback {
    void onStart();

    void onSuccess(SapiResult result);

    void onFailure(SapiResult result);

    void onFinish();
}
