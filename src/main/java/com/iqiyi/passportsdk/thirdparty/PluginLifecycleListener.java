/*
 * Callbacks a host can invoke over a plugin's life: creation, attaching an activity, fragment or
 * context, activity results, destruction and context detaching.
 */
package com.iqiyi.passportsdk.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

public interface PluginLifecycleListener {
    void onCreate();
    void onActivityAttached(Activity activity);
    void onFragmentAttached(Fragment fragment);
    void onContextAttached(Context context);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onDestroy();
    void onContextDetached(Context context);
}
