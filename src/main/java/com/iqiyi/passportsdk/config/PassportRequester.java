package com.iqiyi.passportsdk.config;

import android.support.v4.util.Pair;

import java.util.Map;

/**
 * What the host tells the SDK about the device and app: agent type, device ids, environment
 * info, language, RSA modulus and the signing of requests.
 */
public interface PassportRequester {
    String getAgentType();

    String getAgentTypeForH5();

    String getApp_lm();

    String getDeviceId();

    String getDfp();

    String getEnvinfo();

    Pair<String, String> getGPSInfo();

    String getIMEI();

    String getLang();

    String getMacAddress();

    Map<String, String> getNetworkSecurityParams();

    String getOpenUDID();

    String getPingbackPlatform();

    String getPtid();

    String getQdsc(String extra);

    String getQdscAndQdec(String encryptData);

    String getQyidv2();

    String getRSAModulus();

    String getUnionApp();
}
