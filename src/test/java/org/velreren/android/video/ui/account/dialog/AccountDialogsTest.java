package org.velreren.android.video.ui.account.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.iqiyi.passportsdk.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;

import java.util.ArrayList;
import java.util.List;

/** The problems, feedback and register-success dialogs, used as a person would. */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void problemsListReportsTheTappedItemAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ProblemsDialog problems = new ProblemsDialog(activity);
        String[] items = activity.getResources().getStringArray(R.array.psdk_account_problems_verify2);
        problems.setProblems(items);
        final List<Integer> tapped = new ArrayList<>();
        problems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                problems.dismiss();
                tapped.add(position);
            }
        });
        problems.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.lv_problems);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(items.length, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(1, (int) tapped.get(0));
        assertFalse(dialog.isShowing());

        problems.show();
        dialog.findViewById(R.id.phone_my_account_region_choice_exit).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void feedbackShownOnSmsPageAndDialogNeedsAPhone() {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        Intent intent = new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 10);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        idle();
        // the plug-in offers feedback: the SMS login page shows the button, which opens the dialog
        View feedback = activity.getCurrentFragment().getView().findViewById(R.id.tv_feedback);
        assertEquals(View.VISIBLE, feedback.getVisibility());
        feedback.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertTrue("empty phone: stays open", dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.psdk_et_phone_num)).setText("13800000092");
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void registerSuccessClosesOnConfirm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new RegisterSuccessDialog(activity).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
    }
}
