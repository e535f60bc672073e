/*
 * Declares nine no-argument void callbacks that a login flow can fire to report progress.
 * Implementers learn only which event occurred.
 */
package com.iqiyi.passportsdkplugin.bridge;

public  interface ThirdPartyLoginProgressCallback {

    void onStartPassportAuth();
    void onPassportLoginSuccess();
    void onPassportLoginFailed();
    void onThirdAuthSuccess();
    void onThirdAuthFailed();
    void onThirdAuthCancel();
    void onSuccess();
    void onFailed();
    void onPassportLogout();
}
