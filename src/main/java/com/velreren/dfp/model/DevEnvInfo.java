/*
 * Immutable holder for one device-environment string, a DeviceInfoBase subtype.
 */
package com.velreren.dfp.model;

public class DevEnvInfo extends DeviceInfoBase {
    private String data;

    public DevEnvInfo(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
