/*
 * Handles passport login events. The only events with an effect are a refused storage or camera
 * permission with both flags false, each of which shows a toast pointing the user to settings.
 * Every other event hook has an empty body.
 */
package com.iqiyi.passportsdkplugin.passport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.passportsdk.iface.AccountManager;

import org.velreren.basecore.widget.ToastUtils;

public class PassportListener implements AccountManager.LoginEventListener {
    @Override
    public void onPwdLoginSuccess() {

    }

    @Override
    public void onNeverAskAgainChecked_storage(Context context, boolean requestFlag, boolean nextFlag) {
        // The toast appears only when requestFlag and nextFlag are both false; if either flag is
        // true, nothing is shown.
        if (!requestFlag && !nextFlag) {
            ToastUtils.showToast(context, "因查看存储空间权限未开启，无法扫描您的存储空间来获取信息，去设置中开启。");

        }
    }

    @Override
    public void onNeverAskAgainChecked_camera(Context context, boolean requestFlag, boolean nextFlag) {
        // Same rule as the storage case: a true flag on either side suppresses the camera toast.
        if (!requestFlag && !nextFlag) {
            ToastUtils.showToast(context, "因相机权限未开启，该功能尚无法使用，去设置中开启。");
        }
    }

    @Override
    public void onRequestPermissionsResult_camera(Context context, boolean allow, boolean next) {

    }

    @Override
    public void onRequestPermissionsResult_storage(Context context, boolean allow, boolean next) {

    }

    @Override
    public void onAccountActvityCreate(Activity activity) {

    }

    public void onAccountActvityCreate(Intent intent) {

    }

    @Override
    public void onLoginUiCreated(Intent intent, String from) {

    }

    @Override
    public void onActivityResume(Context context) {

    }

    @Override
    public void onActivityPause(Context context) {

    }
}
