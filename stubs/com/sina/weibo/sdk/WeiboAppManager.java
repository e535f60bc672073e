/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk, once on bintray; the newer releases have another API).
 * The Weibo app counts as installed when its package (com.sina.weibo) is.
 */
package com.sina.weibo.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.WbAppInfo;

public class WeiboAppManager {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    final Context context;

    WeiboAppManager(Context context) {
        this.context = context;
    }

    public static WeiboAppManager getInstance(Context context) {
        return new WeiboAppManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public WbAppInfo getWbAppInfo() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return new WbAppInfo(info.packageName, info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
