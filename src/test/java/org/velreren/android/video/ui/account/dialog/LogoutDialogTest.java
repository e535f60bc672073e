package org.velreren.android.video.ui.account.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.video.module.icommunication.ModuleCallback;

import java.util.ArrayList;
import java.util.List;

/** The logout confirmation (AccountActions.showLogoutDialog): confirm reports back, cancel closes. */
@RunWith(RobolectricTestRunner.class)
public class LogoutDialogTest {

    @Test
    public void confirmReportsAndCancelCloses() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> asked = new ArrayList<>();
        AccountActions.showLogoutDialog(host, new ModuleCallback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onResult(Object result) {
                asked.add("logout");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        LogoutDialogFragment dialog = (LogoutDialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag("logoutdialogfragment");
        dialog.getView().findViewById(R.id.tv_right).performClick();
        assertEquals(1, asked.size());

        dialog.getView().findViewById(R.id.tv_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }
}
