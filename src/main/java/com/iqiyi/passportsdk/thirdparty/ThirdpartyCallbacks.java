/*
 * Declares the third-party login contracts: an empty Platform marker interface and a Lifecycle
 * interface for setup, attaching an Android host, cancel and release.
 */
package com.iqiyi.passportsdk.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * 第三方登录接口
 * Lifecycle：生命周期接口
 */
public interface ThirdpartyCallbacks {
    interface Platform {
    }

    interface Lifecycle {
        void init(Context context);
        void release();

        void attachContext(Context context);
        void attachActivity(Activity activity);
        void attachFragment(Fragment fragment);

        void cancel();

        /**
         * Takes the host's request code, result code and Intent as they are.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
