/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk, once on bintray; the newer releases have another API).
 * install() registers the app key the project configures.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}
