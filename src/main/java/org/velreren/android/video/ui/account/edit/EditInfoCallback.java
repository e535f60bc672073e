package org.velreren.android.video.ui.account.edit;

/**
 * 维护个人信息回调接口
 */
public interface EditInfoCallback {

    void onErrorMessage(String msg);

    void showToast(String msg);

    void hideLoadingBar();

    void showLoadingBar();

    void onSuccess();

    void onFinish();
}
