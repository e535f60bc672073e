package org.velreren.video.module.icommunication.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.video.module.icommunication.ModuleBase;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleCallback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A process other than the host's binds HostService through ModuleManager.setGlobalContext; its host process calls
 * then reach the module registered in the host.
 */
@RunWith(RobolectricTestRunner.class)
public class HostServiceTest {

    /** A host module answering "answer:ACTION". */
    static class EchoModule extends ModuleBase<PluginExBean> {
        final List<Integer> sent = new ArrayList<>();

        @Override
        public String getModuleName() {
            return "echo";
        }

        @Override
        public <V> V getDataFromModule(PluginExBean bean) {
            return (V) ("answer:" + bean.getAction());
        }

        @Override
        public <V> void sendDataToModule(PluginExBean bean, ModuleCallback<V> callback) {
            sent.add(bean.getAction());
        }
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** The singletons start (and are left) unbound, as in a fresh process. */
    @Before
    @After
    public void unbind() throws Exception {
        ModuleManager manager = ModuleManager.getInstance();
        set(manager, "ready", false);
        set(manager, "hostBound", false);
        set(manager, "processName", null);
        set(HostServiceConnector.getInstance(), "remoteManager", null);
        set(HostServiceConnector.getInstance(), "connection", null);
        set(HostServiceConnector.getInstance(), "connecting", false);
    }

    @Test
    public void connectorCallsReachTheHostModule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // this process plays the plug-in process
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":plugin", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        ModuleManager manager = ModuleManager.getInstance();

        IBinder binder = Robolectric.setupService(HostService.class).onBind(new Intent(app, HostService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HostService.class), binder);
        EchoModule echo = new EchoModule();
        manager.registerModule("echo", echo);

        manager.setGlobalContext(app);
        assertFalse(manager.isHostBound());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HostServiceConnector.getInstance().isConnected());
        assertTrue(manager.isHostBound());

        String answer = manager.<PluginExBean>getModule("echo", true).getDataFromHostProcessModule(new PluginExBean(7));
        assertEquals("answer:7", answer);
        manager.<PluginExBean>getModule("echo", true).sendDataToHostProcessModule(new PluginExBean(8));
        assertEquals(Collections.singletonList(8), echo.sent);
    }

    @Test
    public void aRefusedServiceStartStillBindsOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":plugin", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        IBinder binder = Robolectric.setupService(HostService.class).onBind(new Intent(app, HostService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HostService.class), binder);
        // as the system answers a process in the background
        Context background = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("Not allowed to start service");
            }
        };

        ModuleManager manager = ModuleManager.getInstance();
        manager.setGlobalContext(background);
        manager.setGlobalContext(background);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isHostBound());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }
}
