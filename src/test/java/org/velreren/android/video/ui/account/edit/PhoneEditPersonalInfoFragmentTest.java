package org.velreren.android.video.ui.account.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.TestHost;
import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.internal.RequestSigner;
import com.iqiyi.passportsdkagent.Host;
import com.iqiyi.passportsdkagent.Standins;

import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.view.PDraweeView;

import standin.HeadPicUploadStandin;
import standin.StandinServer;

/** The personal-info page (actionid 2, logged in) saves nickname, gender, signature and a new avatar through the server. */
@RunWith(RobolectricTestRunner.class)
public class PhoneEditPersonalInfoFragmentTest {

    /** FileProvider keeps the folders of its authority for the process, and each test has its own data folder. */
    @Before
    public void forgetFileProviderFolders() {
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    @Test
    public void editedFieldsAreSavedOnTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        standin.PassportStandin.User user = TestHost.STANDIN.addUser("13800000022", RequestSigner.encryptField("secret22"));
        PassportSdk.login("86", "13800000022", "secret22", new LoginCallback() {
        });
        Host.until(() -> TestHost.events.contains("login"));

        Intent intent = new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 2);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        EditText nickname = (EditText) activity.findViewById(R.id.et_nickname);
        Host.until(() -> user.nickname.equals(nickname.getText().toString()));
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

        TextView save = activity.getRightButton();
        assertTrue("save enabled", save.isEnabled());
        save.performClick();
        Host.until(() -> "newnick22".equals(user.nickname));

        assertEquals(TestHost.STANDIN.calls().toString(), "newnick22", user.nickname);
        assertEquals("hello there", user.selfIntro);
        assertEquals(sex, EditInfoUtils.textToGenderCode(sex), user.gender);
    }

    /** Logs the user in, opens the profile screen and taps the avatar's take-photo item, with the camera allowed. */
    private static PhoneAccountActivity tapTakePhotoOnProfileAs(String phone, String secret) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PassportSdk.login("86", phone, secret, new LoginCallback() {
        });
        Host.until(PassportSdk::isLoggedIn);

        Intent intent = new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 2);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        Host.settle();
        activity.findViewById(R.id.avatar_layout).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.avatar_popup_menu_choice_one).performClick();
        return activity;
    }

    @Test
    public void takenAndCroppedAvatarIsUploadedAndShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.bind();
        HeadPicUploadStandin upload = new HeadPicUploadStandin(Standins.PASSPORT);
        StandinServer.start().route("upload.example", upload);
        standin.PassportStandin.User user = Standins.PASSPORT.addUser("15900000001", RequestSigner.encryptField("secret01"));
        PhoneAccountActivity activity = tapTakePhotoOnProfileAs("15900000001", "secret01");
        // The camera takes the picture, then the crop writes its square: each where its intent says.
        for (int step = 0; step < 2; step++) {
            Intent sent = shadowOf(activity).peekNextStartedActivityForResult().intent;
            Uri out = sent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (FileOutputStream os = new FileOutputStream(app.getContentResolver().openFileDescriptor(out, "w").getFileDescriptor())) {
                Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, null);
        }
        for (int i = 0; i < 100 && upload.pictures.isEmpty() | user.icon == null; i++) {
            Host.settle();
        }
        String url = upload.pictures.keySet().iterator().next();
        assertEquals(url, user.icon);
        assertEquals(url, PassportSdk.getUserInfo().getLoginResponse().icon);
        assertTrue(((PDraweeView) activity.findViewById(R.id.iv_avatar)).getController().toString().contains(url));
    }

    @Test
    public void cameraAndCropAreHandedContentUrisOfTheAvatarFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.bind();
        Standins.PASSPORT.addUser("15900000002", RequestSigner.encryptField("secret02"));
        PhoneAccountActivity activity = tapTakePhotoOnProfileAs("15900000002", "secret02");
        // A file URI in another app's intent throws from Android 7 on: the camera gets the app's provider URI.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(photo.toString(), app.getPackageName() + ".fileprovider", photo.getAuthority());
        // The camera writes through the provider (over its descriptor: closing a ParcelFileDescriptor needs java.io opened on JDK 17).
        try (FileOutputStream os = new FileOutputStream(app.getContentResolver().openFileDescriptor(photo, "w").getFileDescriptor())) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // A picture in the avatar file is cropped even when the camera answers cancelled: what the provider wrote is that file.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData());
        assertEquals("content", ((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
    }
}
