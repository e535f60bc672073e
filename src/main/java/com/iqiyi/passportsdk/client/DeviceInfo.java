/*
 * Describes the device and the app install to the SDK: identifiers, OS, hardware, network, locale,
 * channel and package details. It also offers a generic property lookup by key, one header
 * name-value pair and a map of common parameters.
 */
package com.iqiyi.passportsdk.client;

import android.support.v4.util.Pair;

import java.util.Map;

public interface DeviceInfo {
    String getDeviceId();

    String getProperty(String key);

    String getAppKey();

    String getAppVersion();

    String getOsVersion();

    String getModel();

    String getManufacturer();

    String getNetworkType();

    String getScreenSize();

    String getLanguage();

    String getTimezone();

    String getCountry();

    String getChannel();

    String getPackageName();

    Pair<String, String> getHeaderPair();

    Map<String, String> getCommonParams();
}
