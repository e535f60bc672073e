/*
 * Starts a third-party sign-in from a login type: the static login method launches this activity
 * with the type as an extra, onCreate reads it and passes it to ThirdPartyAuthPlugin, and
 * onActivityResult hands QQ and Weibo results back to their share-library handlers. The Weibo SDK
 * is set up before any login starts. The activity stays open for QQ and Weibo so their results can
 * reach it, while the WeChat path finishes at once.
 */
package com.iqiyi.passportsdkplugin.sdklogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.iqiyi.news.sharelib.ShareConfig;
import com.iqiyi.news.sharelib.qq.QqShare;
import com.iqiyi.news.sharelib.weibo.WeiboShare;
import com.iqiyi.passportsdk.model.SNSType;
import com.tencent.tauth.O00000o0;

import org.velreren.android.video.ui.account.page.AccountBaseActivity;

public class SDKLoginActivity extends AccountBaseActivity {
    public static final String K_LOGIN_TYPE = "key_sdk_login_type";
    private final int NONE_TYPE = -1;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareConfig.getInstance().initWeiboSdk(this);
        // A missing extra yields -1. finish() does not return, so handleLogin still runs with -1,
        // which matches no case and reaches the default finish.
        int type = getIntent().getIntExtra(K_LOGIN_TYPE, NONE_TYPE);
        if (type == NONE_TYPE) {
            finish();
        }
        handleLogin(type);
    }

    private void handleLogin(int type) {
        switch (type) {
            case SNSType.LoginType.WEIXIN:
                // WeChat is given no result to handle in onActivityResult, so this activity closes
                // right away; SINA and QQ keep it open until their results arrive.
                ThirdPartyAuthPlugin.getInstance().loginWechat(this);
                finish();
                break;
            case SNSType.LoginType.SINA:
                ThirdPartyAuthPlugin.getInstance().loginWeibo(this);
                break;
            case SNSType.LoginType.QQ:
                ThirdPartyAuthPlugin.getInstance().loginQQ(this);
                break;
            default:
                finish();
                break;
        }
    }

    public static void login(Context context, int loginType) {
        Intent intent = new Intent(context, SDKLoginActivity.class);
        if (!(context instanceof Activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(K_LOGIN_TYPE, loginType);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11101) {// QQ login result
            O00000o0.ʻ(data, QqShare.getInstance(this).createListener());
        } else if (requestCode == 32973) {// Weibo SSO result
            // The handler is looked up again for the call and skipped when it is null.
            if (WeiboShare.getInstance(this).getSsoHandler() != null) {
                WeiboShare.getInstance(this).getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }
}
