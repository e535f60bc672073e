package org.velreren.video.module.v2;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iqiyi.passportsdk.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The started program's module environment knows its context and that it runs in the main process. */
@RunWith(RobolectricTestRunner.class)
public class ModuleEnvTest {

    @Test
    public void startedProgramRunsInTheMainProcessWithTheApplicationContext() {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        assertTrue(ModuleEnv.isMainProcess());
        assertSame(app, ModuleEnv.getContext());
    }
}
