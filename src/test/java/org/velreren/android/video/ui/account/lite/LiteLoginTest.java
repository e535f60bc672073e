package org.velreren.android.video.ui.account.lite;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.account.PassportManager;
import com.iqiyi.passportsdkagent.Host;
import com.iqiyi.passportsdkagent.Standins;
import com.iqiyi.passportsdkplugin.sdklogin.SDKLoginActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.edit.SelfInfoShowHelper;
import org.velreren.android.video.ui.account.util.LoginPreferences;
import org.velreren.android.video.ui.account.view.CustomDatePicker;

import standin.HeadPicUploadStandin;
import standin.PassportStandin;
import standin.StandinServer;

import static com.iqiyi.passportsdkagent.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lite login (SMS code, SMS re-login, last social way) and the lite profile chain, against the passport stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiteLoginTest {

    /** Opens the lite screen as the host does (nav(page)), or with an actionid when page < 0. */
    static LiteAccountActivity open(Host host, int page, int actionId) throws Exception {
        Intent intent;
        if (page >= 0) {
            host.api.nav(page);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } else {
            intent = new Intent(RuntimeEnvironment.getApplication(), LiteAccountActivity.class).putExtra("actionid", actionId);
        }
        LiteAccountActivity activity = Robolectric.buildActivity(LiteAccountActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static <T extends Fragment> T shown(LiteAccountActivity activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, f);
        return (T) f;
    }

    static Dialog dialog(LiteAccountActivity activity, String tag) {
        return ((DialogFragment) shown(activity, tag)).getDialog();
    }


    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean showing(LiteAccountActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    @Test
    public void newUserSmsCodeLogin() throws Exception {
        Host host = Host.bind();
        LiteAccountActivity activity = open(host, 3, 0);
        Dialog sms = dialog(activity, "LiteSmsLoginUI");
        ((EditText) sms.findViewById(R.id.et_phone)).setText("13900000021");
        click(sms, R.id.tv_submit);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn) != null);
        // No account for this number yet: the user confirms, then the code is sent.
        click(ShadowDialog.getLatestDialog(), R.id.confirm_btn);
        until(() -> showing(activity, "LiteSmsVerifyUI"));

        PhoneVerifyDialog verify = shown(activity, "LiteSmsVerifyUI");
        String code = Standins.PASSPORT.lastSmsCode();
        verify.setVerifyCode("000000".equals(code) ? "111111" : "000000");
        until(() -> verify.viewHolder.codeInputs.get(0).length() == 0);
        assertFalse(PassportSdk.isLoggedIn());
        assertFalse(activity.isFinishing());

        verify.setVerifyCode(code);
        until(() -> activity.isFinishing() && host.events.toString().contains("onLogin"));
        assertTrue(PassportSdk.isLoggedIn());
        assertEquals("13900000021", Standins.PASSPORT.userOfCookie(PassportUserHelper.getQencryCookie()).phone);
        // A new user is asked to complete the profile next time.
        assertTrue(SelfInfoShowHelper.isNickAndIconUnset());
    }

    @Test
    public void smsReLoginOfTheLastUser() throws Exception {
        Host host = Host.bind();
        login("13900000023");
        PassportSdk.logout();
        until(() -> !PassportSdk.isLoggedIn());
        LiteAccountActivity activity = open(host, 3, 0);
        Dialog resms = dialog(activity, "LiteReSmsLoginUI");
        assertTrue(((TextView) resms.findViewById(R.id.tv_relogin_name)).getText().toString().contains("0023"));
        click(resms, R.id.rl_submit);
        until(() -> showing(activity, "LiteSmsVerifyUI"));
        ((PhoneVerifyDialog) shown(activity, "LiteSmsVerifyUI")).setVerifyCode(Standins.PASSPORT.lastSmsCode());
        until(() -> activity.isFinishing() && PassportSdk.isLoggedIn());
        assertEquals("13900000023", Standins.PASSPORT.userOfCookie(PassportUserHelper.getQencryCookie()).phone);
    }

    @Test
    public void lastSocialWayLogsIn() throws Exception {
        Host host = Host.bind();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        LoginPreferences.saveLastLoginWay("4");
        LiteAccountActivity activity = open(host, 3, 0);
        Dialog sns = dialog(activity, "LiteReSnsLoginUI");
        assertEquals(activity.getString(R.string.psdk_resns_qq), ((TextView) sns.findViewById(R.id.tv_submit)).getText().toString());
        click(sns, R.id.rl_submit);
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        // The host's QQ login screen asks the QQ app, which answers with the user's openid.
        Activity screen = Robolectric.buildActivity(SDKLoginActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{\"access_token\":\"qq-token\",\"expires_in\":\"7776000\",\"openid\":\"OPENID000077\"}"));
        until(() -> host.events.contains("onLogin 11"));
        assertTrue(host.api.isLogin());
        assertTrue(host.events.toString(), host.events.contains("onLogin 11"));
    }

    @Test
    public void profileChainSavesThroughServer() throws Exception {
        // FileProvider keeps the folders of its authority for the process, and each test has its own data folder.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        Host host = Host.bind();
        HeadPicUploadStandin upload = new HeadPicUploadStandin(Standins.PASSPORT);
        StandinServer.start().route("upload.example", upload);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PassportStandin.User user = login("13900000022");
        SelfInfoShowHelper.resetGuideFlags(RuntimeEnvironment.getApplication());

        LiteAccountActivity activity = open(host, -1, 32);
        click(dialog(activity, "LiteEditInfoUINew"), R.id.psdk_half_info_avatar);
        // The camera takes a picture, the crop returns it; both write where the intent says.
        Fragment photo = shown(activity, "LitePhotoSelectUI");
        click(((DialogFragment) photo).getDialog(), R.id.psdk_half_info_images_left);
        for (int request : new int[]{0, 2}) {
            Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
            Uri out = sent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream os = new FileOutputStream(RuntimeEnvironment.getApplication().getContentResolver()
                    .openFileDescriptor(out, "w").getFileDescriptor())) {
                Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            photo.onActivityResult(request, Activity.RESULT_OK, null);
        }
        until(() -> showing(activity, "LiteEditInfoUINew"));
        assertEquals(1, upload.pictures.size());
        assertEquals(upload.pictures.keySet().iterator().next(), user.icon);

        Dialog info = dialog(activity, "LiteEditInfoUINew");
        ((EditText) info.findViewById(R.id.psdk_half_info_edit_name)).setText("小明同学");
        click(info, R.id.psdk_half_info_save);
        until(() -> showing(activity, "LiteGenderUI"));
        assertEquals("小明同学", user.nickname);

        Dialog gender = dialog(activity, "LiteGenderUI");
        ((RadioGroup) gender.findViewById(R.id.psdk_half_info_gender_group)).check(R.id.psdk_half_info_images_left);
        click(gender, R.id.psdk_half_info_save);
        until(() -> showing(activity, "LiteBirthUI"));
        assertEquals("1", user.gender);

        Dialog birth = dialog(activity, "LiteBirthUI");
        ((CustomDatePicker) birth.findViewById(R.id.psdk_half_info_datepicker)).updateDate(1990, 2, 5);
        click(birth, R.id.psdk_half_info_save);
        until(activity::isFinishing);
        assertFalse(user.birthday.isEmpty());
        assertTrue(activity.isFinishing());
        assertEquals("小明同学", PassportSdk.getUserInfo().getLoginResponse().uname);
    }

    /** Logs a user in through the SDK (SMS code, then authcookie with area code and phone), as the SMS pages do. */
    static PassportStandin.User login(String phone) throws Exception {
        PassportStandin.User user = Standins.PASSPORT.addUser(phone, null);
        int asked = Standins.PASSPORT.calls().size();
        PassportManager.getInstance().sendSmsCode(22, phone, "86", null);
        until(() -> Standins.PASSPORT.calls().size() > asked);
        final String[] cookie = new String[1];
        PassportSdk.loginWithType(22, "86", phone, Standins.PASSPORT.lastSmsCode(), new LoginCallback() {
            @Override
            public void onSuccess(String authcookie, boolean isNewUser) {
                cookie[0] = authcookie;
            }
        });
        until(() -> cookie[0] != null);
        PassportSdk.refreshAccountInfo("86", phone, cookie[0], null);
        until(PassportSdk::isLoggedIn);
        return user;
    }
}
