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

    /**
     * Throws instead of returning defaults, so every SDK-backed getter fails fast with
     * IllegalStateException until PassportSdk is initialized.
     */
    @Override
    public void ensureInit() {
        if (!PassportSdk.isInitialized()) {
            Log.e(TAG, "PassportService is not init");
            throw new IllegalStateException("Passport is not init,please init first");
        }
    }

    @Override
    public String getAgentType() {
        ensureInit();
        return PassportSdk.getAccountInfo().getAgentType();
    }

    @Override
    public String getApp_lm() {
        ensureInit();
        return PassportSdk.getAccountInfo().getApp_lm();
    }

    @Override
    public String getDeviceId() {
        ensureInit();
        return PassportSdk.getAccountInfo().getDeviceId();
    }

    @Override
    public String getDfp() {
        ensureInit();
        return PassportSdk.getAccountInfo().getDfp();
    }

    @Override
    public String getEnvinfo() {
        ensureInit();
        return PassportSdk.getAccountInfo().getEnvinfo();
    }

    /**
     * Returns null without checking initialization, so it is the only getter that works before
     * init.
     */
    @Override
    public Pair<String, String> getGPSInfo() {
        return null;
    }

    @Override
    public String getIMEI() {
        ensureInit();
        return PassportSdk.getAccountInfo().getIMEI();
    }

    @Override
    public String getLang() {
        ensureInit();
        return PassportSdk.getAccountInfo().getLang();
    }

    @Override
    public String getMacAddress() {
        ensureInit();
        return PassportSdk.getAccountInfo().getMacAddress();
    }

    @Override
    public Map<String, String> getNetworkSecurityParams() {
        ensureInit();
        return PassportSdk.getAccountInfo().getNetworkSecurityParams();
    }

    @Override
    public String getOpenUDID() {
        ensureInit();
        return PassportSdk.getAccountInfo().getOpenUDID();
    }

    @Override
    public String getPingbackPlatform() {
        ensureInit();
        return PassportSdk.getAccountInfo().getPingbackPlatform();
    }

    @Override
    public String getPtid() {
        ensureInit();
        return PassportSdk.getAccountInfo().getPtid();
    }

    @Override
    public String getQdsc(String app_lm) {
        ensureInit();
        return PassportSdk.getAccountInfo().getQdsc(app_lm);
    }

    @Override
    public String getQyidv2() {
        ensureInit();
        return PassportSdk.getAccountInfo().getQyidv2();
    }

    @Override
    public String getRSAModulus() {
        ensureInit();
        return PassportSdk.getAccountInfo().getRSAModulus();
    }
}
