package com.iqiyi.passportsdk.config;

import com.iqiyi.passportsdk.external.CommonJsBridge;
import com.iqiyi.passportsdk.iface.CallbackRegistry;
import com.iqiyi.passportsdk.iface.UserCache;

/**
 * What the host hands PassportSdk.initialize: its user store and the handlers the SDK works
 * through (device info, HTTP stack, local services, account manager, screen settings).
 */
public class SdkConfig {
    public final UserCache userCache;
    public final PassportRequester context;
    public final com.iqiyi.passportsdk.iface.http.PassportRequester httpProxy;
    public final CommonJsBridge baseCore;
    public final AccountManager client;
    public final CallbackRegistry uiConfig;

    SdkConfig(Builder builder) {
        userCache = builder.userCache;
        context = builder.context;
        httpProxy = builder.httpProxy;
        baseCore = builder.baseCore;
        client = builder.client;
        uiConfig = builder.uiConfig;
    }

    public static class Builder {
        UserCache userCache;
        PassportRequester context;
        com.iqiyi.passportsdk.iface.http.PassportRequester httpProxy;
        CommonJsBridge baseCore;
        AccountManager client;
        CallbackRegistry uiConfig;

        public Builder setContext(PassportRequester context) {
            this.context = context;
            return this;
        }

        public Builder setHttpProxy(com.iqiyi.passportsdk.iface.http.PassportRequester httpProxy) {
            this.httpProxy = httpProxy;
            return this;
        }

        public Builder setUserCache(UserCache userCache) {
            this.userCache = userCache;
            return this;
        }

        public Builder setClient(AccountManager client) {
            this.client = client;
            return this;
        }

        public Builder setBaseCore(CommonJsBridge baseCore) {
            this.baseCore = baseCore;
            return this;
        }

        public Builder setUiConfig(CallbackRegistry uiConfig) {
            this.uiConfig = uiConfig;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
