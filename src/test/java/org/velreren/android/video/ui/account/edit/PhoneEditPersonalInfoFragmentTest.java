package org.velreren.android.video.ui.account.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.passportsdk.PassportModule;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.TestHost;
import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.internal.RequestSigner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.video.module.icommunication.ModuleManager;

/** Job 2: the personal-info page (actionid 2, logged in) saves nickname, gender and signature through the server. */
@RunWith(RobolectricTestRunner.class)
public class PhoneEditPersonalInfoFragmentTest {

    @Test
    public void editedFieldsAreSavedOnTheServer() {
        Application app = RuntimeEnvironment.getApplication();
        Fresco.initialize(app, null, null, false);
        TestHost.init(app);
        // As PassportPlugin.init does: the page reads the user through the "passport" module.
        ModuleManager.getInstance().registerModule("passport", PassportModule.getInstance());
        standin.PassportStandin.User user = TestHost.STANDIN.addUser("13800000022", RequestSigner.encryptField("secret22"));
        PassportSdk.login("86", "13800000022", "secret22", new LoginCallback() {
        });
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 2);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText nickname = (EditText) activity.findViewById(R.id.et_nickname);
        assertEquals(user.nickname, nickname.getText().toString());
        nickname.setText("newnick22");
        ((EditText) activity.findViewById(R.id.et_sign)).setText("hello there");

        activity.findViewById(R.id.sex_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull(popup);
        ((RadioButton) popup.getContentView().findViewById(R.id.girl)).setChecked(true);
        popup.getContentView().findViewById(R.id.tv_sexy_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String sex = ((TextView) activity.findViewById(R.id.tv_sex)).getText().toString();

        TextView save = activity.isMultiMode();
        assertTrue("save enabled", save.isEnabled());
        save.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(TestHost.STANDIN.calls().toString(), "newnick22", user.nickname);
        assertEquals("hello there", user.selfIntro);
        assertEquals(sex, EditInfoUtils.textToGenderCode(sex), user.gender);
    }
}
