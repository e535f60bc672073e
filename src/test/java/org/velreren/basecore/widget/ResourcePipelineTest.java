package org.velreren.basecore.widget;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.widget.R;

@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void layoutOfResInflatesThroughGeneratedR() {
        Application app = RuntimeEnvironment.getApplication();
        View layout = LayoutInflater.from(app).inflate(R.layout.toast_tips_default, null);
        assertNotNull(layout.findViewById(R.id.message));
    }
}
