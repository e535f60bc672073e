/*
 * Collects the collaborators a RequestConfig needs through chained setters, then hands itself to
 * the RequestConfig constructor, which copies each field. Every with-method overwrites any earlier
 * value and returns the same builder, so the calls can come in any order, and anything never set
 * stays null in the built config.
 */
package com.iqiyi.passportsdk.client;

import com.iqiyi.passportsdk.http.SessionListener;

public class Builder {
    /**
     * These fields are package-private so that RequestConfig, in the same package, can read them
     * directly.
     */
    PreferenceStore preferenceStore;
    DeviceInfo deviceInfo;
    PassportClient passportClient;
    ClientConfig clientConfig;
    SessionListener sessionListener;
    UserProvider userProvider;


    public Builder withPreferenceStore(PreferenceStore store) {
        this.preferenceStore = store;
        return this;
    }

    public Builder withDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    public Builder withPassportClient(PassportClient client) {
        this.passportClient = client;
        return this;
    }

    public Builder withClientConfig(ClientConfig config) {
        this.clientConfig = config;
        return this;
    }

    public Builder withSessionListener(SessionListener listener) {
        this.sessionListener = listener;
        return this;
    }

    public Builder withUserProvider(UserProvider userProvider) {
        this.userProvider = userProvider;
        return this;
    }

    public RequestConfig build() {
        return new RequestConfig(this);
    }

}
