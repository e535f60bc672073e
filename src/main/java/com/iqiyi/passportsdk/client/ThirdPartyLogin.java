/*
 * Contract for one third-party login platform. It names its platform, reports whether the
 * platform's app is installed, supported and enabled, and runs authorization either in-app or
 * through the web, with a PluginMarker and a PluginLifecycleListener. Tokens are requested with
 * app credentials and reported through a LoginCallback. The remaining methods take activity
 * results and pause or destroy events, and expose login, token and authorization state.
 */
package com.iqiyi.passportsdk.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.iqiyi.passportsdk.thirdparty.PluginLifecycleListener;
import com.iqiyi.passportsdk.thirdparty.PluginMarker;
import com.iqiyi.passportsdk.thirdparty.login.LoginCallback;

import java.lang.ref.WeakReference;

public interface ThirdPartyLogin {
    String getPlatform();

    void handleActivityResult(int requestCode, int requestOption, Intent data);

    void loginOnPlatform(long delay, String token, Activity activity, Handler handler);

    void authorize(Context context, PluginMarker marker, PluginLifecycleListener listener);

    void attachFragment(Fragment fragment);

    void setListeners(PluginMarker marker, PluginLifecycleListener listener);

    void requestToken(String appId, String appSecret, String token, Bundle bundle, WeakReference<Context> reference, LoginCallback loginCallback);

    boolean isAppInstalled(Context context);

    void clearToken();

    void authorizeWithWeb(Context context, PluginMarker marker, PluginLifecycleListener listener);

    boolean isSupported(Context context);

    void cancelLogin();

    boolean isPlatformEnabled(Context context);

    void onPause();

    void onDestroy();

    void reset();

    void refresh();

    boolean isLoggingIn();

    boolean hasToken();

    boolean isAuthorized();

    boolean isEnabled();
}
