/*
 * Read-only fingerprint value: the dfp string, an absolute expiry in epoch milliseconds and a TTL
 * in seconds, all kept as strings; the no-arg constructor leaves each null.
 */
package com.velreren.dfp.model;

public class FingerprintInfo extends DeviceInfoBase {

    private String dfp;
    private String expTime;
    private String ttl;

    public FingerprintInfo() {
    }

    public FingerprintInfo(String dfp, String expTime, String ttl) {
        super();
        this.dfp = dfp;
        this.expTime = expTime;
        this.ttl = ttl;
    }

    public String getTtl() {
        return ttl;
    }

    public String getExpTime() {
        return expTime;
    }

    public String getDfp() {
        return dfp;
    }
}
