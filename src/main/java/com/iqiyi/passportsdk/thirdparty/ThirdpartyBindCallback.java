/*
 * Receives the start, success and failure events of a third-party account bind.
 */
package com.iqiyi.passportsdk.thirdparty;

public interface ThirdpartyBindCallback {
    void onBindStart();

    void onBindSuccess();

    void onBindFailed();
}
