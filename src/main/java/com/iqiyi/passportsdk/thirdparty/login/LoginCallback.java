package com.iqiyi.passportsdk.thirdparty.login;

/**
 * Wrap Login Result
 */
public interface LoginCallback {
    public void onResult(int result);
}
