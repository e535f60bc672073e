/*
 * Base page for the profile-completion flow, driven by MultiEditInfoActivity. On attach it casts
 * the host context to that activity, so any other host throws ClassCastException. Once the view
 * exists it applies the account theme. Subclasses call saveUserInfo, which shows a saving bar,
 * sends the name, birthday and gender through PassportApi.updateUserInfo, and reports the reply on
 * the bar. After a "success" reply it also mirrors the non-empty fields into the locally stored
 * user info. Subclasses implement onSaveCompleted, which runs when the success animation reports
 * position 2 from the user.
 */
package org.velreren.android.video.ui.account.edit;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.view.AccountViewHelper;
import org.velreren.basecore.widget.drawable.CircleLoadingDrawable;

/**
 * 完善资料基础页面
 */
public abstract class BaseEditInfoFragment extends Fragment {

    protected MultiEditInfoActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MultiEditInfoActivity) context;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AccountViewHelper.applyTheme(activity);
    }

    /**
     * Callers pass "" for fields they are not changing; empty values are skipped when the local
     * user info is updated below.
     */
    protected void saveUserInfo(final String uname, final String birthday, final String gender) {
        activity.showLoadingBar(getString(R.string.psdk_tips_saving), false, true);
        PassportApi.updateUserInfo(
                uname, "", gender, birthday, "", "", "", "", "", "", "", new ApiCallback() {
                    @Override
                    public void onFailure(Object result) {
                        // The reply can arrive after the fragment is detached, and getString
                        // throws when the fragment is not attached, so the guard is needed before
                        // touching the activity.
                        if (isAdded()) {
                            activity.dismissLoadingBar(false, getString(R.string.psdk_tips_network_fail_and_try), null);
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleResult((String) result);
                    }

                    public void handleResult(String result) {
                        if (isAdded()) {
                            // Only the exact reply "success" counts as saved; any other text falls
                            // through to the error branches.
                            if (!TextUtils.isEmpty(result) && result.equals("success")) {
                                activity.dismissLoadingBar(true, "保存成功", new CircleLoadingDrawable.AnimationCallback() {
                                    @Override
                                    public void onAnimationUpdate(int dialogType, int position, boolean fromUser) {
                                        // Only a user-driven update at position 2 ends the page;
                                        // other animation updates are ignored.
                                        if (fromUser && position == 2) {
                                            onSaveCompleted();
                                        }
                                    }
                                });

                                // The stored copy is updated only for fields that were sent
                                // non-empty, so a gender-only save leaves the stored name and
                                // birthday as they were.
                                UserInfo userInfo = PassportSdk.getUserInfoCopy();
                                if (!TextUtils.isEmpty(uname)) {
                                    userInfo.getLoginResponse().uname = uname;
                                }
                                if (!TextUtils.isEmpty(birthday)) {
                                    userInfo.getLoginResponse().birthday = birthday;
                                }
                                if (!TextUtils.isEmpty(gender)) {
                                    userInfo.getLoginResponse().gender = gender;
                                }
                                PassportSdk.saveUserInfo(userInfo);

                            } else if (result.startsWith("P00181")) {
                                // The dialog shows the text after the first '#': "P00181#text"
                                // shows "text". With no '#', indexOf is -1 and substring(0) shows
                                // the whole reply.
                                int index = result.indexOf("#");
                                activity.dismissLoadingBar();
                                AccountDialogs.showMessageDialogSilently(activity, result.substring(index + 1), null);
                            } else {
                                // Any other reply is shown verbatim as the failure message.
                                activity.dismissLoadingBar(false, result, null);
                            }
                        }
                    }
                });
    }

    protected abstract void onSaveCompleted();
}
