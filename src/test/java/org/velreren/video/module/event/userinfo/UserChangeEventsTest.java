package org.velreren.video.module.event.userinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iqiyi.passportsdk.PassportModule;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdkplugin.PassportPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.video.module.user.observer.UserObserver;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user-change observers of both registries (EventRegistry's UserInfoListener, ObserverRegistry's UserObserver)
 * hear a login and a logout of the passport SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class UserChangeEventsTest {

    @Test
    public void observersHearLoginAndLogout() throws Exception {
        PassportPlugin.init(RuntimeEnvironment.getApplication());
        // PassportModule wires both registries when it is built, right after init's own placeholder provider.
        // It is built once per JVM, so a later init in the same test JVM leaves the placeholder: build it again.
        Constructor<PassportModule> module = PassportModule.class.getDeclaredConstructor();
        module.setAccessible(true);
        module.newInstance();
        final List<String> heard = new ArrayList<>();
        new UserInfoListener() {
            @Override
            protected void handleUserInfoChange(UserInfo oldUserInfo, UserInfo newUserInfo) {
                heard.add("info " + newUserInfo.getUserStatus());
            }
        };
        new UserObserver() {
            @Override
            protected void handleUserChanged(UserInfo oldInfo, UserInfo newInfo) {
                heard.add("user " + newInfo.getUserStatus());
            }
        };

        UserInfo user = new UserInfo();
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.cookie_qencry = "cookie-1";
        response.uname = "someone";
        user.setLoginResponse(response);
        PassportSdk.saveUserInfo(user);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("info LOGIN", "user LOGIN"), heard);

        PassportSdk.logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("info LOGIN", "user LOGIN", "info LOGOUT", "user LOGOUT"), heard);
    }
}
