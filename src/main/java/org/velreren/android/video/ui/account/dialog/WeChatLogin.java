/*
 * Connects a login plugin lifecycle to the passport login API and starts a WeChat authorization
 * request. Creation registers the marker with the login API, and context attach and detach attach
 * and detach it. Once an activity is attached, it checks the WeChat app, sends the authorization
 * request and finishes that activity. Activity results are forwarded to the login API, and
 * onDestroy does nothing.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.thirdparty.PluginLifecycleListener;
import com.iqiyi.passportsdk.thirdparty.PluginMarker;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.velreren.android.video.ui.account.R;

/**
 * Simple plugin for implementing WeChat login.
 */
public class WeChatLogin implements PluginLifecycleListener {

    /**
     * Passed together with this listener to the register, attach and detach calls on the login
     * API.
     */
    PluginMarker callback;

    public WeChatLogin(PluginMarker marker) {
        this.callback = marker;
    }

    @Override
    public void onCreate() {
        PassportSdk.getAccountManager().getLoginApi().registerPlugin(callback, this);
    }

    @Override
    public void onContextAttached(Context context) {
        // Attach the plugin and this callback to the login API
        PassportSdk.getAccountManager().getLoginApi().attachPlugin(context, callback, this);
    }

    @Override
    public void onFragmentAttached(Fragment fragment) {
        PassportSdk.getAccountManager().getLoginApi().attachFragment(fragment);
    }

    @Override
    public void onActivityAttached(Activity activity) {
        // The login API's app id serves as the key for both creating and registering the WeChat
        // API object.
        String appKey = PassportSdk.getAccountManager().getLoginApi().getAppId();

        IWXAPI api = WXAPIFactory.createWXAPI(activity, appKey, true);
        api.registerApp(appKey);

        // Each failed check shows a toast and leaves the activity open; only a sent request
        // finishes it.
        if (!api.isWXAppInstalled()) {
            PassportSdk.getDeviceApi().showToast(activity, R.string.psdk_weixin_dialog_msg_no_weixin_app);
        } else if (!api.isWXAppSupportAPI()) {
            PassportSdk.getDeviceApi().showToast(activity, R.string.psdk_weixin_dialog_msg_weixin_not_support);
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "iqiyi";
            api.sendReq(req);

            // The activity closes right after sending, so it does not wait for the WeChat app to
            // answer.
            activity.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed on unchanged, with no filtering by request code.
        PassportSdk.getAccountManager().getLoginApi().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onContextDetached(Context context) {
        PassportSdk.getAccountManager().getLoginApi().detachPlugin(context, callback, this);
    }
}
