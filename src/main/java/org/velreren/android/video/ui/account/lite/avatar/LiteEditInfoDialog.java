/*
 * Shows a bottom-sheet dialog where the user sets a nickname and an avatar, by typing a name and
 * picking a photo or by importing both from a QQ or WeChat login. An import downloads the remote
 * icon to a temp file and hands it to AvatarUploader, whose messages (what 1 for success, 2 for
 * failure) reach uploadHandler on the main thread. A successful upload writes the icon into the
 * stored user info and sets iconSaved. refreshSaveButton enables save once an icon is saved and
 * the name is non-empty. Pressing save checks the name length, sends the nickname request, stores
 * the new name and then leaves or moves on to the gender or birthday dialog. avatarUrl and
 * iconSaved are kept in the saved instance state.
 */
package org.velreren.android.video.ui.account.lite.avatar;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.LogBuffer;
import com.iqiyi.passportsdk.support.PassportPingback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyApi;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.edit.AvatarUploader;
import org.velreren.android.video.ui.account.edit.EditInfoCallback;
import org.velreren.android.video.ui.account.edit.EditInfoUtils;
import org.velreren.android.video.ui.account.lite.BaseLiteDialogFragment;
import org.velreren.android.video.ui.account.lite.edit.NicknameEditor;
import org.velreren.android.video.ui.account.lite.edit.SelfInfoShowHelper;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.view.AccountViewHelper;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.basecore.imageloader.BaseImageLoader;
import org.velreren.basecore.utils.BitmapUtils;

public class LiteEditInfoDialog extends BaseLiteDialogFragment implements EditInfoCallback {

    protected View rootView;

    protected View saveButton;
    private ImageView closeButton;
    private PDraweeView avatarView;
    /**
     * Temp file path for the downloaded QQ icon. onDestroyView clears the temp files named by
     * qqImageTempName.
     */
    private String qqAvatarFile;
    private String wxAvatarFile;
    /**
     * True once an avatar exists, either from a non-empty URL argument or after a successful
     * upload. It is restored from saved state and gates the save button.
     */
    private boolean iconSaved;
    /**
     * Current avatar URL, updated after each successful upload and handed back to the default
     * dialog when the dialog is closed.
     */
    private String avatarUrl;
    private String qqImageTempName = "qqImgTemp";
    private String wxImageTempName = "wxImgTemp";
    private NicknameEditor nicknameEditor;
    private WxCodeReceiver wxCodeReceiver;
    /**
     * The handler is bound to the main looper, so the view updates below run on the UI thread
     * whatever thread the uploader posts from. Messages that arrive while activity is null are
     * dropped.
     */
    private Handler uploadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // avatar upload succeeded, obj is the new icon url
                case 1: {
                    hideLoadingBar();
                    PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_upload_avator_success);
                    // The stored user info is changed through a copy that saveUserInfo writes
                    // back. Without a login response, the copy is saved unchanged.
                    SelfInfoShowHelper.setIconFlag(false);
                    String icon = (String) msg.obj;
                    UserInfo uInfo = PassportSdk.getUserInfoCopy();
                    if (uInfo.getLoginResponse() != null) {
                        uInfo.getLoginResponse().icon = icon;
                    }
                    PassportSdk.saveUserInfo(uInfo);
                    avatarView.setImageURI(Uri.parse(icon));
                    avatarUrl = icon;
                    iconSaved = true;
                    refreshSaveButton();
                    break;
                }
                // avatar upload failed
                case 2: {
                    hideLoadingBar();
                    // A null or non-String obj falls through to the generic failure toast.
                    String msgStr = msg.obj instanceof String ? (String) msg.obj : null;
                    if (msgStr != null && msgStr.startsWith("P00181")) {
                        // Example: for "P00181#text" the index is 6, so substring(7) shows "text".
                        // Without a '#' the index is -1 and substring(0) shows the whole message.
                        int index = msgStr.indexOf("#");
                        AccountDialogs.showMessageDialogSilently(activity, msgStr.substring(index + 1), null);
                    }else{
                        PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_upload_avator_failure);
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    private OnClickListener saveClickListener = new OnClickListener() {
        public void onClick(View v) {
            // The pingback is sent before validation, so rejected attempts are counted too.
            PassportPingback.sendEmbedSeatPingback("psprt_nkic_ok", getPingbackTag());

            boolean isValid = true;
            String name = nicknameEditor.nameInput.getText().toString();
            int length = name.length();
            // Length counts UTF-16 chars: 3 is rejected, 4 and 30 are accepted, 31 is rejected.
            // Only the toast is shown and no request is sent.
            if (length < 4 || length > 30) {
                isValid = false;
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_half_info_nickname_must_be_legal);
            }

            if (!isValid) {
                return;
            }

            // Disables save and shows the saving bar before the request; each result path calls
            // hideLoadingBar to undo this.
            showLoadingBar();
            // Only the first argument carries data, the nickname. All the others are passed as
            // empty strings.
            PassportApi.requestWithParamsTracked(name, "", "", "", "", "", "", "", "", "", "", new ApiCallback<String>() {
                public void onSuccess(String response) {
                    handleResult(response);
                }

                @Override
                public void onError(Object error) {
                    // Once the fragment is detached, a late error is ignored and no toast is
                    // shown.
                    if (isAdded()) {
                        hideLoadingBar();
                        PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
                    }
                }

                private void handleResult(String response) {
                    if (!isAdded()) {
                        return;
                    }
                    hideLoadingBar();
                    // Only the exact string "success" counts as saved.
                    if (!TextUtils.isEmpty(response) && response.equals("success")) {
                        // Marks the name as saved, so handleClose then finishes the activity
                        // instead of reopening the default dialog.
                        nicknameEditor.setEditing(true);
                        UserInfo uInfo = PassportSdk.getUserInfoCopy();
                        if (uInfo.getLoginResponse() != null) {
                            uInfo.getLoginResponse().uname = name;
                        }
                        PassportSdk.saveUserInfo(uInfo);
                        PassportSdk.getLocalStore().toast(activity, R.string.psdk_half_info_save_success);
                        navigateAfterSave();
                    } else if (response != null && response.startsWith("P00181")) {
                        int index = response.indexOf("#");
                        AccountDialogs.showMessageDialogSilently(activity, response.substring(index + 1), null);
                    } else if ("P00600".equals(response)) {
                        nicknameEditor.errorText.setVisibility(View.VISIBLE);
                    } else {
                        // An empty or null response gets the generic failure toast. Any other
                        // unmatched response is shown as raw text.
                        if (TextUtils.isEmpty(response)) {
                            PassportSdk.getLocalStore().toast(activity, R.string.psdk_half_info_save_failed);
                            return;
                        }

                        PassportSdk.getLocalStore().toast(activity, response);
                    }
                }
            });


        }
    };

    public LiteEditInfoDialog() {
    }

    public static void showEditInfoDialog(FragmentActivity activity, @Nullable String url) {
        LiteEditInfoDialog dialog = newInstance(url);
        // Tag under which the fragment manager adds the dialog.
        dialog.show(activity.getSupportFragmentManager(), "LiteEditInfoUINew");
    }

    /**
     * Fills in the nickname with the cursor at the end, then downloads the icon to a temp file and
     * uploads it. The loading bar shown here is cleared by hideLoadingBar from the upload handler,
     * or on download error.
     */
    private void applyUserInfo(String iconUrl, String nickname) {
        activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        nicknameEditor.nameInput.setText(nickname);
        nicknameEditor.nameInput.setSelection(nicknameEditor.nameInput.length());

        PassportSdk.getLocalStore()
                .getBitmapRawData(activity, iconUrl, true, new BaseImageLoader.LoadListener() {
                    public void onSuccess(Bitmap bitmap, String imagePath) {
                        // The WeChat icon is written to a path built from wxImageTempName.
                        wxAvatarFile = EditInfoUtils.generateImageSavePath(activity, wxImageTempName);
                        BitmapUtils.saveBitmap(wxAvatarFile, bitmap);
                        // If the bitmap didn't produce a valid file, only the loading bar is
                        // dismissed and nothing is uploaded.
                        if (ConfigProvider.isValidFile(wxAvatarFile)) {
                            AvatarUploader avatarUploader = new AvatarUploader();
                            avatarUploader.setHandler(uploadHandler);
                            avatarUploader.uploadAvatar(wxAvatarFile, PassportUserHelper.getQencryCookie());
                        } else {
                            activity.dismissLoadingBar();
                        }
                    }

                    public void onError(int errorCode) {
                        activity.dismissLoadingBar();
                        PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
                    }
                });
    }

    /**
     * "lite_key_url" is also the key onCreate restores from and onSaveInstanceState writes to.
     */
    public static LiteEditInfoDialog newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("lite_key_url", url);
        LiteEditInfoDialog liteEditInfoDialog = new LiteEditInfoDialog();
        liteEditInfoDialog.setArguments(bundle);
        return liteEditInfoDialog;
    }

    /**
     * Exchanges the WeChat code for an icon URL and nickname. Its own loading bar is dismissed on
     * success before applyUserInfo shows the next one. A null map is handled like an error.
     */
    private void fetchWxUserInfo(String wxCode) {
        activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        ThirdpartyApi.fetchIconAndNickname(wxCode, new ApiCallback<HashMap<String, String>>() {
            public void onSuccess(HashMap<String, String> bundle) {
                activity.dismissLoadingBar();

                if (bundle != null) {
                    String iconUrl = bundle.get("icon");
                    String nickname = bundle.get("nickname");
                    applyUserInfo(iconUrl, nickname);
                } else {
                    onError(null);
                }
            }

            public void onError(Object error) {
                activity.dismissLoadingBar();
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * Needs the WeChat API; without one, only a toast is shown. Sets login status 2 before
     * launching WeChat. The code comes back by local broadcast. The receiver is registered at most
     * once per dialog and is unregistered in onDestroyView.
     */
    private void startWxLogin() {
        if (com.iqiyi.passportsdk.support.ConfigProvider.getWxApi(activity) == null) {
            PassportSdk.getLocalStore().toast(activity, R.string.psdk_toast_account_vip_net_failure);
        } else {
            LoginState.getInstance().setStatus(LoginState.StatusCode.create(2));
            AccountActions.loginWithWeixin(activity);
            if (wxCodeReceiver == null) {
                wxCodeReceiver = new WxCodeReceiver();
                LocalBroadcastManager.getInstance(PassportSdk.getContext())
                        .registerReceiver(wxCodeReceiver, new IntentFilter("IPassportAction.BroadCast.GET_WX_CODE"));
            }
        }
    }

    /**
     * Uses showLoadingBar, so save is locked until a QqInfoCallback path calls hideLoadingBar.
     */
    private void startQqLogin() {
        showLoadingBar();
        PassportSdk.getAccountManager().sdkLogin().getQQUserInfo(new QqInfoCallback(this));
    }

    /**
     * A valid session takes priority and exits the account flow. Otherwise gender, then birthday,
     * is offered, and when neither is unset the activity finishes.
     */
    private void navigateAfterSave() {
        SelfInfoShowHelper.setNickFlag(false);
        if (LoginState.getInstance().isSessionValid()) {
            exitAccount();
        } else if (SelfInfoShowHelper.isGenderUnset()) {
            dismiss();
            GenderSelectDialog.showGenderDialog(activity);
        } else if (SelfInfoShowHelper.isBirthdayUnset()) {
            dismiss();
            BirthDialog.showBirthDialog(activity);
        } else {
            finishActivity();
        }
    }

    /**
     * After a saved nickname, close ends the activity. Otherwise the user goes back to the default
     * dialog with source 200 and the current avatarUrl, which may be null.
     */
    private void handleClose() {
        hideKeyboard(nicknameEditor.nameInput);
        if (nicknameEditor.isEditing()) {
            finishActivity();
        } else {
            dismiss();
            LiteDefaultInfoDialog.showDialog(activity, 200, avatarUrl);
        }
    }

    /**
     * This blocks save and shows the saving bar,
     * and is paired with hideLoadingBar.
     */
    @Override
    public void showLoadingBar() {
        saveButton.setClickable(false);
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start reads the URL from the arguments. A restore takes both the URL and
        // iconSaved from saved state, so an uploaded avatar is not lost.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                avatarUrl = bundle.getString("lite_key_url");
            }
        } else {
            avatarUrl = savedInstanceState.getString("lite_key_url");
            iconSaved = savedInstanceState.getBoolean("icon_saved");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rootView = createContentView();
        closeButton = (ImageView) rootView.findViewById(R.id.psdk_half_info_close);
        avatarView = rootView.findViewById(R.id.psdk_half_info_avatar);
        saveButton = rootView.findViewById(R.id.psdk_half_info_save);
        // INVISIBLE hides this view but keeps its layout space.
        rootView.findViewById(R.id.psdk_half_info_nickanme).setVisibility(View.INVISIBLE);

        saveButton.setOnClickListener(saveClickListener);
        // Stays disabled until refreshSaveButton finds both an icon and a nickname.
        saveButton.setEnabled(false);

        // The editor reports name and avatar changes back through this dialog's EditInfoCallback
        // methods. Its four view fields are assigned below before bindInput is called.
        nicknameEditor = new NicknameEditor(activity, this);

        // A non-empty URL argument counts as an icon that is already saved.
        if (!TextUtils.isEmpty(avatarUrl)) {
            iconSaved = true;
            avatarView.setImageURI(Uri.parse(avatarUrl));
        } else {
            avatarView.setImageResource(R.drawable.psdk_half_info_upload_img);
        }

        avatarView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // This dialog is dismissed before the photo-select dialog is shown with 1000.
                dismiss();
                LitePhotoSelectDialog.showPhotoDialog(activity, 1000);
            }
        });

        nicknameEditor.countText = rootView.findViewById(R.id.psdk_half_info_edit_count);
        nicknameEditor.clearButton = rootView.findViewById(R.id.psdk_half_info_edit_delete);
        nicknameEditor.errorText = rootView.findViewById(R.id.psdk_half_info_nickname_already_used);
        nicknameEditor.nameInput = rootView.findViewById(R.id.psdk_half_info_edit_name);
        nicknameEditor.bindInput();
        nicknameEditor.nameInput.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                PassportPingback.sendEmbedSeatPingback("psprt_nkname", getPingbackTag());
            }
        });
        nicknameEditor.clearButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Clearing the text also hides the clear button and the character counter.
                nicknameEditor.nameInput.setText("");
                nicknameEditor.clearButton.setVisibility(View.INVISIBLE);
                nicknameEditor.countText.setVisibility(View.INVISIBLE);
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                PassportPingback.sendEmbedSeatPingback("psprt_close", getPingbackTag());
                handleClose();
            }
        });

        // The QQ button is hidden, not just disabled, when the QQ SDK is unavailable.
        if (PassportSdk.getAccountManager().sdkLogin().isQQSdkEnable(activity)) {
            rootView.findViewById(R.id.psdk_half_qq).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    PassportPingback.sendEmbedSeatPingback("psprt_nkic_qq", getPingbackTag());
                    startQqLogin();
                }
            });
        } else {
            rootView.findViewById(R.id.psdk_half_qq).setVisibility(View.GONE);
        }

        boolean isWxLoginEnable = PassportSdk.getAccountManager().sdkLogin().isWxLoginEnable();
        String appId = PassportSdk.getAccountManager().sdkLogin().getWeixinAppid();
        // The API is created and registered with the configured app id. The WeChat button is shown
        // only if WeChat is installed and WeChat login is enabled.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, appId, true);
        wxApi.registerApp(appId);
        boolean wxInstalled = wxApi.isWXAppInstalled() && isWxLoginEnable;

        if (!wxInstalled) {
            rootView.findViewById(R.id.psdk_half_wx).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.psdk_half_wx).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.psdk_half_wx).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    startWxLogin();
                }
            });
        }

        AccountViewHelper.applyTheme(rootView);

        sendShowPingback();

        return createBottomDialog(rootView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the temp files named by qqImageTempName, then drops the WeChat code receiver.
        EditInfoUtils.clearTempFiles(activity, qqImageTempName);
        LocalBroadcastManager.getInstance(PassportSdk.getContext()).unregisterReceiver(wxCodeReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same keys that onCreate reads on restore.
        outState.putString("lite_key_url", avatarUrl);
        outState.putBoolean("icon_saved", iconSaved);
    }

    @Override
    public void onAvatarChanged(String avatar) {
        // Only clears the icon flag. It does not change iconSaved or refresh the save button.
        SelfInfoShowHelper.setIconFlag(false);
    }

    @Override
    public void hideLoadingBar() {
        // setOnClickListener also makes the view clickable again, undoing setClickable(false) in
        // showLoadingBar.
        saveButton.setOnClickListener(saveClickListener);
        activity.dismissLoadingBar();
    }

    @Override
    public void onNicknameChanged(String nickname) {
        refreshSaveButton();
    }

    @Override
    public void onResultNotOk() {
    }

    @Override
    public void refreshSaveButton() {
        // Example: with iconSaved false, save stays disabled even for "abcd". With iconSaved true,
        // any non-empty text enables it, and the 4 to 30 length rule is checked only on click.
        saveButton.setEnabled(iconSaved && !TextUtils.isEmpty(nicknameEditor.nameInput.getText().toString()));
    }

    @Override
    protected void onBackKey() {
        handleClose();
    }

    /**
     * These protected methods can be overridden to supply another layout and pingback tag.
     */
    protected View createContentView() {
        return View.inflate(activity, R.layout.psdk_half_info_name_and_avater, null);
    }

    protected void sendShowPingback() {
        PassportPingback.sendEmbedPingback(getPingbackTag());
    }

    protected String getPingbackTag() {
        return "psprt_embed_nkic";
    }

    /**
     * The static class holds only a weak reference, so a pending login callback does not keep the
     * dialog alive. If the dialog has been collected, the result is dropped.
     */
    private static class QqInfoCallback implements ApiCallback<Bundle> {

        private WeakReference<LiteEditInfoDialog> dialogRef;

        public QqInfoCallback(LiteEditInfoDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        public void onSuccess(Bundle result) {
            handleQqUserInfo(result);
        }

        public void onError(Object error) {
            LiteEditInfoDialog dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            dialog.hideLoadingBar();
        }

        private void handleQqUserInfo(Bundle userInfo) {
            final LiteEditInfoDialog dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            // A null result counts as an authentication error. The save lock is released and a
            // toast is shown.
            if (userInfo == null) {
                dialog.hideLoadingBar();
                PassportSdk.getLocalStore().toast(dialog.activity, R.string.psdk_auth_err);
                return;
            }
            String nickname = userInfo.getString("nickname");
            final String avatar = userInfo.getString("figureurl_qq_2");
            // The nickname is filled in with the cursor at its end before the icon download
            // starts.
            dialog.nicknameEditor.nameInput.setText(nickname);
            dialog.nicknameEditor.nameInput.setSelection(dialog.nicknameEditor.nameInput.length());
            PassportSdk.getLocalStore()
                    .getBitmapRawData(dialog.activity, avatar, true, new BaseImageLoader.LoadListener() {
                        public void onSuccess(Bitmap bitmap, String imagePath) {
                            // The QQ icon goes to the qqImageTempName path, which onDestroyView
                            // clears.
                            dialog.qqAvatarFile = EditInfoUtils.generateImageSavePath(dialog.activity, dialog.qqImageTempName);
                            BitmapUtils.saveBitmap(dialog.qqAvatarFile, bitmap);
                            if (ConfigProvider.isValidFile(dialog.qqAvatarFile)) {
                                AvatarUploader avatarUploader = new AvatarUploader();
                                avatarUploader.setHandler(dialog.uploadHandler);
                                avatarUploader.uploadAvatar(dialog.qqAvatarFile, PassportUserHelper.getQencryCookie());
                            } else {
                                // An invalid saved file ends the flow without an upload, and the
                                // save lock is released.
                                dialog.hideLoadingBar();
                            }
                        }

                        public void onError(int errorCode) {
                            dialog.hideLoadingBar();
                            PassportSdk.getLocalStore().toast(dialog.activity, R.string.psdk_auth_err);
                        }
                    });
        }
    }

    /**
     * A non-static inner class, so it reaches the dialog's activity directly. A missing intent or
     * code shows the auth error toast instead of fetching user info.
     */
    private class WxCodeReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getStringExtra("code") == null) {
                LogBuffer.log("LiteEditInfoUINew", "intent is null or wxCode is null");
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_auth_err);
            } else {
                String wxCode = intent.getStringExtra("code");
                fetchWxUserInfo(wxCode);
            }
        }
    }
}
