/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk, once on bintray; the newer releases have another API).
 * The installed Weibo app.
 */
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class WbAppInfo {
    final String packageName;
    final int supportApi;

    public WbAppInfo(String packageName, int supportApi) {
        this.packageName = packageName;
        this.supportApi = supportApi;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isLegal() {
        return !TextUtils.isEmpty(packageName);
    }
}
