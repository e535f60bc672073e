/*
 * Host-side bridge that the SDK calls into for login state, UI and platform services. These
 * include logging in and out, toasts, fragments and result pages, event reporting, module
 * communication, URL opening and session control. It also hands out the Navigator and
 * ThirdPartyLogin to use. ServiceLocator creates one by reflection when none was set, and calls
 * its logout whenever a required collaborator is missing.
 */
package com.iqiyi.passportsdk.client;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;

import org.velreren.video.module.icommunication.ModuleCallback;

public interface PassportClient {
    void logout();

    void showToast(int resId);

    void showToastWithText(int resId, String text);

    void startLogin(Activity activity);

    void startPageForResult(Activity activity, int pageType, String params, int resultCode);

    void showFragment(Activity activity, Fragment fragment, int animResId);

    void init(Context context);

    void initWithHandler(Context context, Handler handler);

    void reportEvent(Context context, String category, String page);

    void registerCommunication(Context context, ModuleCallback callback);

    void openUrl(String url);

    void setConfig(String key, String value);

    boolean isLoggedIn();

    void finishLogin(Activity activity);

    void clearSession(Context context);

    boolean isOnline();

    void refreshSession();

    void notifyForeground();

    void release();

    Navigator getNavigator();

    ThirdPartyLogin getThirdPartyLogin();
}
