package org.velreren.basecore.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.widget.R;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Integer> clicks = new ArrayList<>();
    private final DialogInterface.OnClickListener record = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            clicks.add(which);
            dialog.dismiss();
        }
    };

    @Test
    public void twoButtonDialogShowsTitleMessageAndCallsBackTheButtonPressed() {
        CommonDialog dialog = new CommonDialog.Builder(activity).setTitle("Log out?").setMessage("You will be signed out")
                .setNegativeButton("Cancel", record).setPositiveButton("OK", record).setShowTwoButtons(true).show();

        assertTrue(dialog.isShowing());
        assertEquals("Log out?", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("You will be signed out", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancel_btn).getVisibility());
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutTwoButtonsOnlyPositiveShowsAndAButtonWithoutListenerDismisses() {
        CommonDialog dialog = new CommonDialog.Builder(activity).setMessage("Saved")
                .setNegativeButton("Cancel", record).setPositiveButton("OK", null).show();

        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_btn).getVisibility());
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(clicks.isEmpty());
    }

    @Test
    public void alertDialogBuilderShowsEveryButtonItIsGiven() {
        AlertDialogBuilder dialog = new AlertDialogBuilder.Builder(activity).setMessage("Download?")
                .setNegativeButton("Cancel", record).setPositiveButton("OK", record).create();

        dialog.findViewById(R.id.cancel_btn).performClick();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) clicks.get(0));
    }
}
