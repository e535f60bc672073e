package org.velreren.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.velreren.android.corejar.CoreLogs;

@RunWith(RobolectricTestRunner.class)
public class ContextAndLogFacadeTest {

    @After
    public void tearDown() {
        CoreLogs.setIsDebug(false);
    }

    @Test
    public void everyContextNameReadsTheApplicationThatInitSet() {
        Application app = RuntimeEnvironment.getApplication();
        // What PassportPlugin.init writes.
        ContextHolder.context = ContextHolder.appContext = app;

        assertSame(app, ContextHolder.context);
        assertSame(app, ContextHolder.appContext);
        assertSame(app, org.velreren.context.ContextHolder.appContext);
        assertSame(app, ContextHolder.appContext);
        assertSame(app, ContextHolder.context);
        assertSame(app, ContextHolder.getAppContext());
    }

    @Test
    public void allSpellingsLogThroughOneSwitch() {
        CoreLogs.v("FacadeTest", "off ", 1);
        assertTrue(ShadowLog.getLogsForTag("FacadeTest").isEmpty());

        CoreLogs.setIsDebug(true);
        assertTrue(org.velreren.android.corejar.CoreLogs.isDebug);
        CoreLogs.v("FacadeTest", "qyid=", 42);
        CoreLogs.Log2.e("FacadeTest", "failed ", "twice");

        assertEquals(2, ShadowLog.getLogsForTag("FacadeTest").size());
        assertTrue(ShadowLog.getLogsForTag("FacadeTest").get(0).msg.endsWith("qyid=42"));
        assertTrue(ShadowLog.getLogsForTag("FacadeTest").get(1).msg.endsWith("failed twice"));
    }
}
