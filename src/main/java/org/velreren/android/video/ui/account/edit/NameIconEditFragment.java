/*
 * Lets the user set a nickname and an avatar, either chosen through AvatarEditor or imported from
 * a QQ or WeChat profile. An import fetches the remote nickname and icon url, fills the nickname
 * field, downloads the icon, saves it to a temp file and hands it to AvatarUploader.
 * AvatarUploader reports back through the main-thread handler with what 1 (success, obj is the new
 * url) or 2 (failure). The save button is enabled only after an avatar upload succeeds and the
 * trimmed nickname is non-empty. A valid save goes through saveUserInfo, and onSaveCompleted then
 * moves on to GenderFragment.
 */
package org.velreren.android.video.ui.account.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.login.LoginState;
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
import org.velreren.android.video.ui.account.lite.edit.SelfInfoShowHelper;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.basecore.imageloader.BaseImageLoader;
import org.velreren.basecore.utils.BitmapUtils;

public class NameIconEditFragment extends BaseEditInfoFragment implements View.OnClickListener, EditInfoCallback {

	/**
	 * Holds the avatar view and nickname field, and keeps the upload flag; the fragment passes
	 * activity results, saved state and back presses to it.
	 */
	private AvatarEditor avatarEditor;
	/**
	 * Base name given to EditInfoUtils to build the QQ icon's temp path; onDestroyView clears temp
	 * files under this same name.
	 */
	private String qqImgTempName = "qqImgTemp";
	private String qqImgPath;

	/**
	 * Same role for the WeChat icon path built in fillProfile.
	 */
	private String wxImgTempName = "wxImgTemp";
	private String wxImgPath;

	private View qqImportView;
	private View wxImportView;
	private TextView saveText;
	/**
	 * Created and registered only on the first WeChat import, so repeated taps reuse one receiver.
	 */
	private WxCodeReceiver wxReceiver;

	/**
	 * Bound to the main looper so upload results touch views on the UI thread; messages that
	 * arrive once activity is null are dropped.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (activity == null) {
				return;
			}
			switch (msg.what) {
				// avatar uploaded, obj is the new icon url
				case 1:
					onAccountUpdateSuccess(msg);
					break;

				// avatar upload failed
				case 2:
					onAccountUpdateFail(msg);
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Sets the upload flag before refreshSaveButton runs, so the button can enable as soon as a
	 * nickname is present; the new url is written into a copy of the user info, which is then
	 * saved.
	 */
	private void onAccountUpdateSuccess(Message msg) {
		avatarEditor.setUploaded(true);
		activity.dismissLoadingBar();
		PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_upload_avator_success);

		String responseStr = (String) msg.obj;
		UserInfo userInfo = PassportSdk.getUserInfoCopy();
		// The copy is saved even without a login response; only the icon update is skipped.
		if (userInfo.getLoginResponse() != null) {
			userInfo.getLoginResponse().icon = responseStr;
		}
		// mark icon no bind false
		SelfInfoShowHelper.setIconFlag(false);
		PassportSdk.saveUserInfo(userInfo);

		avatarEditor.avatarView.setImageURI(Uri.parse(responseStr));
		refreshSaveButton();
	}

	private void onAccountUpdateFail(Message msg) {
		activity.dismissLoadingBar();
		// while error msg format is ："P00181#msg"
		if (msg.obj instanceof String && ((String) msg.obj).startsWith("P00181")) {
			String errMsg = (String) msg.obj;
			// For "P00181#abc" the dialog shows "abc"; with no '#', idx is -1 and substring(0)
			// shows the whole string.
			int idx = errMsg.indexOf("#");
			AccountDialogs.showMessageDialogSilently(activity, errMsg.substring(idx + 1), null);
		} else {
			PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_upload_avator_failure);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.psdk_multieditinfo_nameicon, null);
		// The fragment serves as both click listener and EditInfoCallback for the editor, which
		// also receives the bundle that onSaveInstanceState filled through saveState.
		avatarEditor = new AvatarEditor(activity, this, this, root, savedInstanceState);
		avatarEditor.avatarView = (PDraweeView) root.findViewById(R.id.iv_avatar);
		avatarEditor.nicknameEdit = (EditText) root.findViewById(R.id.et_nickname);
		// initViews sets the input type, which re-sends the text to the nickname watcher, whose
		// callback (refreshSaveButton) updates the save button, so the button is looked up first.
		saveText = (TextView) root.findViewById(R.id.tv_save);
		avatarEditor.initViews();
		avatarEditor.avatarView.setOnClickListener(this);
		avatarEditor.nicknameEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PassportPingback.sendSeatPingback("psprt_nkname", getPingbackPage());
			}
		});
		root.findViewById(R.id.phoneTopMyAccountBack).setOnClickListener(this);
		qqImportView = root.findViewById(R.id.rl_importqq);
		wxImportView = root.findViewById(R.id.rl_importwx);
		saveText.setOnClickListener(this);
		// The QQ import row is hidden when the QQ SDK is not enabled for this activity.
		if (PassportSdk.getAccountManager().sdkLogin().isQQSdkEnable(activity)) {
			qqImportView.setOnClickListener(this);
		} else {
			qqImportView.setVisibility(View.GONE);
		}

		boolean isWxInstalled, wxLoginEnable;
		wxLoginEnable = PassportSdk.getAccountManager().sdkLogin().isWxLoginEnable();
		String appid = PassportSdk.getAccountManager().sdkLogin().getWeixinAppid();
		// The WeChat API is created here only to check installation; the import row shows only
		// when the app is installed and WeChat login is enabled.
		IWXAPI api = WXAPIFactory.createWXAPI(activity, appid, true);
		api.registerApp(appid);
		isWxInstalled = api.isWXAppInstalled();
		if (!isWxInstalled || !wxLoginEnable) {
			wxImportView.setVisibility(View.GONE);
		} else {
			wxImportView.setVisibility(View.VISIBLE);
			wxImportView.setOnClickListener(this);
		}
		return root;
	}

	// <editor-fold defaultstate="folded" desc="onDestroyView">
	@Override
	public void onDestroyView() {
		// Removes the editor's and the QQ temp files and unregisters the WeChat receiver that
		// importWxInfo registered.
		super.onDestroyView();
		AccountActions.hideSoftInput(activity);
		avatarEditor.clearTempFile();

		EditInfoUtils.clearTempFiles(activity, qqImgTempName);

		LocalBroadcastManager.getInstance(PassportSdk.getContext()).unregisterReceiver(wxReceiver);

	}
	// </editor-fold>

	// <editor-fold defaultstate="folded" desc="onSaveCompleted">
	@Override
	protected void onSaveCompleted() {
		// Clears the nickname flag and sets the editor's finish-on-back flag before moving to the
		// gender step.
		SelfInfoShowHelper.setNickFlag(false);

		avatarEditor.setFinishOnBack(true);
		activity.switchFragment(new GenderFragment(), "MultiEditInfoGenderUI", true);
	}
	// </editor-fold>

	// <editor-fold defaultstate="folded" desc="onSaveInstanceState">
	@Override
	public void onSaveInstanceState(Bundle args) {
		super.onSaveInstanceState(args);
		// Editor state goes into the same bundle that onCreateView later hands back to
		// AvatarEditor.
		avatarEditor.saveState(args);
	}
	// </editor-fold>

	// <editor-fold defaultstate="folded" desc="EditInfoCallback">

	@Override
	public void onAvatarChanged(String avatar) {
		LogBuffer.log("MultiEditInfoNameIconUI--> ", "onUploadSuccess");
	}

	@Override
	public void showLoadingBar() {
		activity.showLoginLoadingBar(getString(R.string.psdk_tips_upload_avator_going));
	}

	@Override
	public void hideLoadingBar() {
		activity.dismissLoadingBar();
	}

	@Override
	public void onNicknameChanged(String nickname) {
		refreshSaveButton();
	}

	@Override
	public void refreshSaveButton() {
		// Example: a nickname of "  " with an uploaded avatar trims to empty, so the button stays
		// disabled.
		saveText.setEnabled(avatarEditor.getUploaded() && !TextUtils.isEmpty(avatarEditor.nicknameEdit.getText().toString().trim()));
	}

	@Override
	public void onResultNotOk() {
		LogBuffer.log("MultiEditInfoNameIconUI--> ", "onResultNotOK");
	}
	// </editor-fold>

	// <editor-fold defaultstate="folded" desc="onActivityResult">
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on; the editor decides what to do from the request code.
		avatarEditor.handleActivityResult(requestCode, resultCode, data);
	}
	// </editor-fold>

	// <editor-fold defaultstate="folded" desc="onClick">
	@Override
	public void onClick(View view) {
		// Dispatches on view id; the avatar and both import rows also send a seat pingback first.
		if (view.getId() == R.id.iv_avatar) {
			AccountActions.hideSoftInput(activity);
			PassportPingback.sendSeatPingback("psprt_icon", getPingbackPage());
			avatarEditor.showMenu();
		} else if (view.getId() == R.id.rl_importqq) {
			PassportPingback.sendSeatPingback("psprt_nkic_qq", getPingbackPage());
			importQqInfo();
		} else if (view.getId() == R.id.tv_save) {
			saveNickname();
		} else if (view.getId() == R.id.phoneTopMyAccountBack) {
			showExitConfirm();
		} else if (view.getId() == R.id.rl_importwx) {
			PassportPingback.sendSeatPingback("psprt_nkic_wx", getPingbackPage());
			importWxInfo();
		}
	}
	// </editor-fold>

	private void importWxInfo() {
		// With no active network only a toast is shown; otherwise the login status is set to code
		// 2, WeChat auth starts, and the receiver is made ready for the GET_WX_CODE broadcast.
		if (ConfigProvider.getActiveNetworkInfo(activity) == null) {
			PassportSdk.getLocalStore().toast(activity, R.string.psdk_toast_account_vip_net_failure);
		} else {
			LoginState.getInstance().setStatus(LoginState.StatusCode.create(2));
			AccountActions.loginWithWeixin(activity);
			if (wxReceiver == null) {
				wxReceiver = new WxCodeReceiver();
				LocalBroadcastManager.getInstance(PassportSdk.getContext()).registerReceiver(wxReceiver, new IntentFilter("IPassportAction.BroadCast.GET_WX_CODE"));
			}
		}
	}


	/**
	 * Expects the auth code in the "code" extra; a null intent or a missing code shows an auth
	 * error toast instead.
	 */
	private class WxCodeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String wxCode = null;
			if (intent != null && (wxCode = intent.getStringExtra("code")) != null) {
				requestWxUserInfo(wxCode);
			} else {
				LogBuffer.log("MultiEditInfoNameIconUI", "intent is null or wxCode is null");
				PassportSdk.getLocalStore().toast(activity, R.string.psdk_auth_err);
			}
		}
	}

	/**
	 * Exchanges the code for the WeChat nickname and icon; the loading bar stays up until a
	 * callback dismisses it, and a null map is handled as a failure.
	 */
	private void requestWxUserInfo(String wxCode) {
		activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
		ThirdpartyApi.fetchIconAndNickname(wxCode, new ApiCallback() {
			@Override
			public void onSuccess(Object result) {
				onWxInfoReceived((HashMap<String, String>) result);
			}

			@Override
			public void onFailure(Object error) {
				activity.dismissLoadingBar();
				PassportSdk.getLocalStore().toast(activity, activity.getString(R.string.psdk_tips_network_fail_and_try));
			}

			private void onWxInfoReceived(HashMap<String, String> map) {
				activity.dismissLoadingBar();
				if (map != null) {
					String iconUrl = map.get("icon");
					String nickname = map.get("nickname");
					fillProfile(iconUrl, nickname);
				} else {
					onFailure(null);
				}
			}
		});
	}

	/**
	 * Puts the nickname in the field with the cursor at its end; a blank icon url ends with a
	 * toast asking for an upload, otherwise the icon is downloaded, saved to the WeChat temp path
	 * and uploaded.
	 */
	private void fillProfile(String iconUrl, String nickname) {
		activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));

		avatarEditor.nicknameEdit.setText(nickname);
		avatarEditor.nicknameEdit.setSelection(avatarEditor.nicknameEdit.length());
		if (ConfigProvider.isBlank(iconUrl)) {
			activity.dismissLoadingBar();
			PassportSdk.getLocalStore().toast(activity, activity.getString(R.string.psdk_need_upload_avatar));
		} else {
			PassportSdk.getLocalStore().getBitmapRawData(activity, iconUrl, true, new BaseImageLoader.LoadListener() {
				@Override
				public void onError(int download) {
					activity.dismissLoadingBar();
					PassportSdk.getLocalStore().toast(activity,  activity.getString(R.string.psdk_tips_network_fail_and_try));
				}

				@Override
				public void onSuccess(Bitmap bitmap, String filePath) {
					wxImgPath = EditInfoUtils.generateImageSavePath(activity, wxImgTempName);
					BitmapUtils.saveBitmap(wxImgPath, bitmap);
					// The upload runs only when the generated path is not blank; the handler's
					// success or fail path then dismisses the loading bar shown above.
					if (!ConfigProvider.isBlank(wxImgPath)) {
						AvatarUploader uploader = new AvatarUploader();
						uploader.setHandler(handler);
						// upload avatar.
						uploader.uploadAvatar(wxImgPath, PassportUserHelper.getQencryCookie());
					}
				}
			});
		}

	}


	/**
	 * Shows the loading bar, then asks the SDK for the QQ profile; QqLoginCallback handles the
	 * reply.
	 */
	private void importQqInfo() {
		activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
		PassportSdk.getAccountManager().sdkLogin().getQQUserInfo(new QqLoginCallback(this));
	}

	/**
	 * Holds the fragment weakly so a pending QQ request does not keep it alive; each callback
	 * first reads the reference and does nothing if it has been cleared.
	 */
	private static class QqLoginCallback implements ApiCallback {

		private WeakReference<NameIconEditFragment> fragmentRef;

		public QqLoginCallback(NameIconEditFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void onSuccess(Object result) {
			onQqInfoReceived((Bundle) result);
		}

		/**
		 * A null bundle shows an auth error; otherwise nickname and the figureurl_qq_2 icon url
		 * fill the form, and the icon is saved to the QQ temp path and uploaded through the
		 * fragment's handler.
		 */
		private void onQqInfoReceived(Bundle info) {
			final NameIconEditFragment fragment = fragmentRef.get();
			if (fragment != null) {
				if (info == null) {
					fragment.activity.dismissLoadingBar();
					PassportSdk.getLocalStore().toast(fragment.activity, R.string.psdk_auth_err);
				} else {
					String nickname = info.getString("nickname");
					String iconUrl = info.getString("figureurl_qq_2");
					fragment.avatarEditor.nicknameEdit.setText(nickname);
					fragment.avatarEditor.nicknameEdit.setSelection(fragment.avatarEditor.nicknameEdit.length());
					PassportSdk.getLocalStore().getBitmapRawData(fragment.activity, iconUrl, true, new BaseImageLoader.LoadListener() {
						@Override
						public void onError(int download) {
							fragment.activity.dismissLoadingBar();
							PassportSdk.getLocalStore().toast(fragment.activity, R.string.psdk_auth_err);
						}

						@Override
						public void onSuccess(Bitmap bitmap, String filePath) {
							fragment.qqImgPath = EditInfoUtils.generateImageSavePath(fragment.activity, fragment.qqImgTempName);
							BitmapUtils.saveBitmap(fragment.qqImgPath, bitmap);
							if (!ConfigProvider.isBlank(fragment.qqImgPath)) {
								AvatarUploader uploader = new AvatarUploader();
								uploader.setHandler(fragment.handler);

								// upload avatar.
								uploader.uploadAvatar(fragment.qqImgPath, PassportUserHelper.getQencryCookie());
							}
						}
					});
				}
			}
		}

		@Override
		public void onFailure(Object error) {
			NameIconEditFragment fragment = fragmentRef.get();
			if (fragment != null) {
				fragment.activity.dismissLoadingBar();
			}
		}
	}


	/**
	 * Checks the raw, untrimmed length: "abc" (3) is rejected with a fixed toast, "abcd" (4)
	 * passes. Names over 30 are also rejected. A valid name goes to saveUserInfo with both other
	 * arguments empty.
	 */
	private void saveNickname() {
		PassportPingback.sendSeatPingback("psprt_nkic_ok", getPingbackPage());
		boolean hasError = false;
		String name = avatarEditor.nicknameEdit.getText().toString();
		int length = name.length();
		if (length < 4 || length > 30) {
			hasError = true;
			PassportSdk.getLocalStore().toast(activity, "\u6635\u79f0\u4e0d\u5408\u6cd5\uff0c\u6635\u79f0\u5fc5\u987b\u662f4~30\u4f4d\u5b57\u7b26");
		}
		if (hasError) {
			return;
		}
		saveUserInfo(name, "", "");
	}

	/**
	 * Runs only if the editor does not handle back. The dialog names the user, or uses an empty
	 * name when none is set. Confirming shows a success toast and finishes the activity; the
	 * negative button has no listener.
	 */
	public void showExitConfirm() {
		AccountActions.hideSoftInput(activity);
		if (!avatarEditor.handleBack()) {
			String username = (PassportUserHelper.getUserName() == null) ? "" : PassportUserHelper.getUserName();
			String message = String.format(getString(R.string.psdk_multieditinfo_exit), username);
			AccountDialogs.showChoiceDialog(activity, message, getString(R.string.psdk_multieditinfo_exit_y),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PassportSdk.getLocalStore().toast(activity, R.string.psdk_phone_my_account_reg_success);
							activity.finish();
						}
					}, getString(R.string.psdk_multieditinfo_exit_n), null);
		}
	}

	/**
	 * Page key for every seat pingback sent from this screen.
	 */
	private String getPingbackPage() {
		return "psprt_nkic";
	}
}
