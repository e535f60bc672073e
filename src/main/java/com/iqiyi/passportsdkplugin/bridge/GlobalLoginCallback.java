/*
 * Provides one eagerly created, shared ThirdPartyLoginProgressCallback whose auth, login, logout
 * and result methods all have empty bodies, so any progress event reported to it has no effect.
 */
package com.iqiyi.passportsdkplugin.bridge;

public class GlobalLoginCallback implements ThirdPartyLoginProgressCallback {

    /**
     * The private constructor keeps the static instance as the only object.
     */
    private GlobalLoginCallback() {
    }

    private static final GlobalLoginCallback instance = new GlobalLoginCallback();

    public static GlobalLoginCallback getInstance() {
        return instance;
    }

    @Override
    public void onStartPassportAuth() {

    }

    @Override
    public void onThirdAuthCancel() {

    }

    @Override
    public void onThirdAuthFailed() {

    }

    @Override
    public void onThirdAuthSuccess() {

    }

    @Override
    public void onPassportLoginSuccess() {

    }

    @Override
    public void onPassportLoginFailed() {

    }

    @Override
    public void onPassportLogout() {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailed() {

    }
}
