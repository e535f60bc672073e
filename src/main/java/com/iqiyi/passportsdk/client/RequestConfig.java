/*
 * Holds the collaborators gathered by a Builder as public final fields. The constructor copies
 * each reference as it stands on the builder at that moment, so later builder calls do not change
 * an already built config, and unset collaborators stay null.
 */
package com.iqiyi.passportsdk.client;

import com.iqiyi.passportsdk.http.SessionListener;

public class RequestConfig {
    public final DeviceInfo deviceInfo;
    public final SessionListener sessionListener;
    public final UserProvider userProvider;
    public final PassportClient passportClient;
    public final PreferenceStore preferenceStore;
    public final ClientConfig clientConfig;

    public RequestConfig(Builder builder) {
        this.deviceInfo = builder.deviceInfo;
        this.sessionListener = builder.sessionListener;
        this.userProvider = builder.userProvider;
        this.passportClient = builder.passportClient;
        this.preferenceStore = builder.preferenceStore;
        this.clientConfig = builder.clientConfig;
    }
}
