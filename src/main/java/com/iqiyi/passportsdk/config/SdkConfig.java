package com.iqiyi.passportsdk.config;

import com.iqiyi.passportsdk.external.CommonJsBridge;
import com.iqiyi.passportsdk.iface.CallbackRegistry;
import com.iqiyi.passportsdk.iface.UserCache;

/**
 * What the host hands PassportSdk.initialize: its user store and the handlers the SDK works
 * through (device info, HTTP stack, local services, account manager, screen settings).
 */
public class SdkConfig {
    public final UserCache userInfoConfig;
    public final PassportRequester cookieHandler;
    public final com.iqiyi.passportsdk.iface.http.PassportRequester netHandler;
    public final CommonJsBridge storeHandler;
    public final AccountManager logHandler;
    public final CallbackRegistry eventHandler;

    SdkConfig(Builder builder) {
        userInfoConfig = builder.userCache;
        cookieHandler = builder.context;
        netHandler = builder.httpProxy;
        storeHandler = builder.baseCore;
        logHandler = builder.client;
        eventHandler = builder.uiConfig;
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
