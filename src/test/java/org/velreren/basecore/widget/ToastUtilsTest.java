package org.velreren.basecore.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.velreren.widget.R;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    @Test
    public void showToastShowsTheMessageInTheTipsLayoutAtTheBottom() {
        Application app = RuntimeEnvironment.getApplication();
        ToastUtils.showToast(app, "saved");

        Toast toast = ShadowToast.getLatestToast();
        TextView message = toast.getView().findViewById(R.id.message);
        assertEquals("saved", message.getText().toString());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, toast.getGravity());
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
    }
}
