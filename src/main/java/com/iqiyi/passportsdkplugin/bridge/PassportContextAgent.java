/*
 * Supplies host-context values to the Passport plugin, and each value comes from PassportSdk's own
 * passport context. Every getter except getGPSInfo first calls ensureInit, so calling one before
 * PassportSdk is initialized throws IllegalStateException. getGPSInfo always returns null without
 * any check.
 */
package com.iqiyi.passportsdkplugin.bridge;

import android.support.annotation.Keep;
import android.util.Log;
import android.util.Pair;

import com.iqiyi.news.plugin.passport.IHostContext;
import com.iqiyi.passportsdk.PassportSdk;

import java.util.Map;

@Keep
public class PassportContextAgent implements IHostContext {
    final String TAG = PassportContextAgent.class.getSimpleName();

    @Override
    public void ensureInit() {
        // Precondition for every delegating getter: the error is logged first, then the call is
        // aborted with an exception.
        if (!PassportSdk.isInitialized()) {
            Log.e(TAG, "PassportService is not init");
            throw new IllegalStateException("Passport is not init,please init first");
        }
    }

    @Override
    public String getAgentType() {
        ensureInit();
        return PassportSdk.getPassportContext().getAgentType();
    }

    @Override
    public String getApp_lm() {
        ensureInit();
        return PassportSdk.getPassportContext().getApp_lm();
    }

    @Override
    public String getDeviceId() {
        ensureInit();
        return PassportSdk.getPassportContext().getDeviceId();
    }

    @Override
    public String getDfp() {
        ensureInit();
        return PassportSdk.getPassportContext().getDfp();
    }

    @Override
    public String getEnvinfo() {
        ensureInit();
        return PassportSdk.getPassportContext().getEnvinfo();
    }

    @Override
    public Pair<String, String> getGPSInfo() {
        // Supplies no location and skips the initialization check.
        return null;
    }

    @Override
    public String getIMEI() {
        ensureInit();
        return PassportSdk.getPassportContext().getIMEI();
    }

    @Override
    public String getLang() {
        ensureInit();
        return PassportSdk.getPassportContext().getLang();
    }

    @Override
    public String getMacAddress() {
        ensureInit();
        return PassportSdk.getPassportContext().getMacAddress();
    }

    @Override
    public Map<String, String> getNetworkSecurityParams() {
        ensureInit();
        return PassportSdk.getPassportContext().getNetworkSecurityParams();
    }

    @Override
    public String getOpenUDID() {
        ensureInit();
        return PassportSdk.getPassportContext().getOpenUDID();
    }

    @Override
    public String getPingbackPlatform() {
        ensureInit();
        return PassportSdk.getPassportContext().getPingbackPlatform();
    }

    @Override
    public String getPtid() {
        ensureInit();
        return PassportSdk.getPassportContext().getPtid();
    }

    @Override
    public String getQdsc(String app_lm) {
        ensureInit();
        // app_lm is passed to the SDK context unchanged.
        return PassportSdk.getPassportContext().getQdsc(app_lm);
    }

    @Override
    public String getQyidv2() {
        ensureInit();
        return PassportSdk.getPassportContext().getQyidv2();
    }

    @Override
    public String getRSAModulus() {
        ensureInit();
        return PassportSdk.getPassportContext().getRSAModulus();
    }
}
