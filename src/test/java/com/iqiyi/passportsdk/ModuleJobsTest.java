package com.iqiyi.passportsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.internal.RequestSigner;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdkagent.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.video.module.icommunication.ModuleCallback;
import org.velreren.video.module.icommunication.ModuleCommunication;
import org.velreren.video.module.icommunication.ModuleManager;

import standin.PassportStandin;

/** The passport module's synchronous queries answer from the saved user; an unknown action fails with null. */
@RunWith(RobolectricTestRunner.class)
public class ModuleJobsTest {

    @Test
    public void syncQueriesAndUnknownAction() throws Exception {
        TestHost.init(RuntimeEnvironment.getApplication());
        ModuleCommunication module = ModuleManager.getInstance().getPassportModule();
        assertEquals(Boolean.FALSE, module.getDataFromModule(PassportExBean.obtain(100)));

        PassportStandin.User user = TestHost.STANDIN.addUser("13200000010", RequestSigner.encryptField("pw"));
        PassportSdk.login("86", "13200000010", "pw", new LoginCallback() {
        });
        Host.until(() -> TestHost.events.contains("login"));

        assertEquals(Boolean.TRUE, module.getDataFromModule(PassportExBean.obtain(100)));
        assertEquals(user.uid, ((UserInfo) module.getDataFromModule(PassportExBean.obtain(101))).getLoginResponse().getUserId());
        assertEquals(PassportUserHelper.getQencryCookie(), module.getDataFromModule(PassportExBean.obtain(102)));
        assertEquals(user.uid, module.getDataFromModule(PassportExBean.obtain(103)));
        assertEquals(user.nickname, module.getDataFromModule(PassportExBean.obtain(104)));
        assertEquals("13200000010", module.getDataFromModule(PassportExBean.obtain(106)));
        assertFalse((Boolean) module.getDataFromModule(PassportExBean.obtain(118)));

        final List<Object> failures = new ArrayList<>();
        module.sendDataToModule(PassportExBean.obtain(9999), new ModuleCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                failures.add("success");
            }

            @Override
            public void onFailure(Object o) {
                failures.add(o);
            }
        });
        assertEquals(1, failures.size());
        assertNull(failures.get(0));
        assertTrue(PassportSdk.isLoggedIn());
    }

    @Test
    public void aRefusedAuthcookieLogsNobodyIn() throws Exception {
        TestHost.init(RuntimeEnvironment.getApplication());
        ModuleCommunication module = ModuleManager.getInstance().getPassportModule();
        PassportExBean bean = PassportExBean.obtain(200);
        bean.authcookie = "not-a-cookie";
        final List<Object> results = new ArrayList<>();
        module.sendDataToModule(bean, new ModuleCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                results.add("success");
            }

            @Override
            public void onFailure(Object o) {
                results.add(((PassportExBean) o).errResponse.msg);
            }
        });
        Host.until(() -> results.size() > 0);
        assertEquals("[authcookie 无效]", results.toString());
        assertEquals(Boolean.FALSE, module.getDataFromModule(PassportExBean.obtain(100)));
    }
}
