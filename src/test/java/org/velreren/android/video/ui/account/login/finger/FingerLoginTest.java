package org.velreren.android.video.ui.account.login.finger;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.support.LoginPrefs;
import com.iqiyi.passportsdkagent.Host;
import com.iqiyi.passportsdkagent.Standins;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.lite.PhoneVerifyDialog;

import static com.iqiyi.passportsdkagent.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finger login: the plug-in's LoginActions keep finger login off (isFingerLoginEnable false). A device with an
 * enrolled finger, whose user had finger login on, gets no finger row on the lite screen, the screen's opening
 * clears the old FIDO flags, the guide after the login closes the screen without opening FingerLoginActivity, and a
 * logout keeps no finger user.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerLoginTest {

    static final String PREFS = "com.iqiyi.passportsdk.SharedPreferences";


    static Dialog dialog(LiteAccountActivity activity, String tag) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void enrolledDeviceGetsNoFingerLogin() throws Exception {
        Host host = Host.bind();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager fingers = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingers.setIsHardwareDetected(true);
        fingers.setDefaultFingerprints(1);
        // What an earlier finger login left behind.
        LoginPrefs.setFidoLogin(true);
        LoginPrefs.setKeystoreLogin(true);
        com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.setFingerRegistered(true);
        PassportSdk.getLocalStore().saveKeyValue("KEY_FINGER_USER_ID", "1580081", PREFS);
        PassportSdk.getLocalStore().saveKeyValue("KEY_FINGER_PHONE_NUM", "15800000081", PREFS);

        host.api.nav(3);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        LiteAccountActivity activity = Robolectric.buildActivity(LiteAccountActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sms = dialog(activity, "LiteSmsLoginUI");
        assertEquals("finger row", View.GONE, sms.findViewById(R.id.rl_finger_login).getVisibility());
        until(() -> !LoginPrefs.isFidoLogin() && !LoginPrefs.isKeystoreLogin());

        ((EditText) sms.findViewById(R.id.et_phone)).setText("15800000081");
        sms.findViewById(R.id.tv_submit).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        until(() -> activity.getSupportFragmentManager().findFragmentByTag("LiteSmsVerifyUI") != null);
        ((PhoneVerifyDialog) activity.getSupportFragmentManager().findFragmentByTag("LiteSmsVerifyUI"))
                .setVerifyCode(Standins.PASSPORT.lastSmsCode());
        until(() -> activity.isFinishing() && PassportSdk.isLoggedIn());

        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse("finger guide opened", FingerLoginActivity.class.getName().equals(next.getComponent().getClassName()));
        }
        // A logout keeps the finger user only while finger login is on.
        host.api.logout();
        until(() -> !PassportSdk.isLoggedIn());
        assertEquals("", PassportUserHelper.getFingerprintUserId());
        assertEquals("", PassportUserHelper.getFingerprintPhoneNum());
    }
}
