/*
 * Contract that reports a login outcome as one integer result code.
 */
package com.iqiyi.passportsdk.thirdparty.login;

import com.iqiyi.passportsdk.thirdparty.callback.ThirdPartyCallback;

/**
 * Wrap Login Result
 */
public interface LoginCallback extends ThirdPartyCallback {
    public void onResult(int result);
}
