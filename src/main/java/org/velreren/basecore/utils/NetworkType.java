package org.velreren.basecore.utils;

/**
 * The kind of network the device is on.
 */
public enum NetworkType {
    WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G, OTHER, OFF
}
