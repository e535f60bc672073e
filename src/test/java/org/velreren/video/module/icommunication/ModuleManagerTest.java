package org.velreren.video.module.icommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdkplugin.PassportPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.plugin.exbean.PluginExBean;

import java.util.ArrayList;
import java.util.List;

/**
 * After PassportPlugin.init the module bus answers for "passport" and "fingerprint"; a name nobody registered
 * answers nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleManagerTest {

    @Test
    public void registeredModulesAnswerAndUnknownNamesDoNot() {
        Application app = RuntimeEnvironment.getApplication();
        PassportPlugin.init(app);
        ModuleManager manager = ModuleManager.getInstance();
        assertTrue(manager.isReady());
        assertTrue(manager.isHostBound());
        assertSame(app, manager.getContext());

        ModuleCommunication<PassportExBean> passport = manager.getPassportModule();
        assertSame(passport, manager.getModule("passport", true));
        assertEquals(Boolean.FALSE, passport.getDataFromModule(PassportExBean.obtain(100)));
        final List<Object> answers = new ArrayList<>();
        // 234 answers a logged-out user with a failure; the callback overrides another name of it
        passport.sendDataToModule(PassportExBean.obtain(234), new ModuleCallback<Object>() {
            @Override
            public void onFail(Object data) {
                answers.add("fail:" + data);
            }
        });
        assertEquals("fail:null", answers.get(0));

        ModuleCommunication<FingerPrintExBean> fingerprint = manager.getFingerprintModule();
        assertSame(fingerprint, manager.getModule("fingerprint", true));
        assertNotNull(fingerprint.getDataFromModule(new FingerPrintExBean(105)));

        assertNull(manager.getModule("nobody", true));
        ModuleCommunication<PluginExBean> plugins = manager.getPluginModule();
        assertNull(plugins.getDataFromModule(new PluginExBean(1)));
        plugins.sendDataToModule(new PluginExBean(1), new ModuleCallback<Object>() {
            @Override
            public void onResult(Object data) {
                answers.add(data);
            }

            @Override
            public void onError(Object data) {
                answers.add(data);
            }
        });
        assertEquals(1, answers.size());
    }
}
