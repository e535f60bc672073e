/*
 * Callbacks a host implements to learn of nickname and avatar changes, loading-bar state,
 * save-button refreshes and non-OK results.
 */
package org.velreren.android.video.ui.account.edit;

/**
 * 维护个人信息回调接口
 */
public interface EditInfoCallback {

    void onNicknameChanged(String nickname);

    void onAvatarChanged(String avatar);

    void hideLoadingBar();

    void showLoadingBar();

    void refreshSaveButton();

    void onResultNotOk();
}
