/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk, once on bintray; the newer releases have another API).
 * Share: shareMessage starts the Weibo app with the message's parts in the extras; the Weibo app
 * answers with a new intent to the sharing activity whose extra _weibo_resp_errcode is 0 (done),
 * 1 (cancelled) or 2 (failed), which doResultIntent reports.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.WeiboAppManager;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    final Activity activity;
    boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = WbSdk.getAuthInfo() != null;
        return registered;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY");
        intent.setPackage(WeiboAppManager.WEIBO_PACKAGE);
        if (WbSdk.getAuthInfo() != null) {
            intent.putExtra("_weibo_appKey", WbSdk.getAuthInfo().getAppKey());
        }
        intent.putExtra("_weibo_callback_package", activity.getPackageName());
        message.writeTo(intent);
        activity.startActivity(intent);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra("_weibo_resp_errcode")) {
            return;
        }
        switch (intent.getIntExtra("_weibo_resp_errcode", -1)) {
            case 0:
                callback.onWbShareSuccess();
                break;
            case 1:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
