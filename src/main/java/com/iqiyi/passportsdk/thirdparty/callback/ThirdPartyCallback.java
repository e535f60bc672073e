package com.iqiyi.passportsdk.thirdparty.callback;

/**
 * Hears the result of a host Baidu login.
 */
public interface ThirdPartyCallback {
}
