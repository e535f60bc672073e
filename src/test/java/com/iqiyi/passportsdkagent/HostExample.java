package com.iqiyi.passportsdkagent;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.news.sharelib.util.ShareProxyActivity;
import com.iqiyi.passportsdkagent.plugin.IPassportSDKApi;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * A host of the passport plug-in, played under Robolectric: binds PassportService, registers a
 * callback, makes the one call its command names and prints the callbacks it gets and the texts of
 * the screens that open. Commands (system property host.cmd, or main's arguments):
 * isLogin | getUserInfo | getAuthcookie | nav N | login N | sendAction N | logout |
 * share PLATFORM [TYPE] (Wechat, WechatMoments, QQ, QZone, SinaWeibo; 2 image, 3 web page).
 * Run: mvn -B -q -o test -Dtest=HostExample -Dsurefire.failIfNoSpecifiedTests=false -Dhost.cmd="nav 3"
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    public static void main(String[] args) {
        System.setProperty("host.cmd", String.join(" ", args));
        Result result = JUnitCore.runClasses(HostExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String[] cmd = System.getProperty("host.cmd", "isLogin").trim().split("\\s+");
        Application app = RuntimeEnvironment.getApplication();
        Host host = Host.bind();
        IPassportSDKApi api = host.api;

        int arg = cmd.length > 1 && cmd[1].matches("-?\\d+") ? Integer.parseInt(cmd[1]) : 0;
        System.out.println("host> " + String.join(" ", cmd));
        switch (cmd[0]) {
            case "isLogin":
                System.out.println("isLogin = " + api.isLogin());
                break;
            case "getUserInfo":
                System.out.println("getUserInfo = " + api.getUserInfo());
                break;
            case "getAuthcookie":
                System.out.println("getAuthcookie = " + api.getAuthcookie());
                break;
            case "nav":
                api.nav(arg);
                break;
            case "login":
                api.login(arg);
                break;
            case "sendAction":
                api.sendAction(arg, null);
                break;
            case "logout":
                api.logout();
                break;
            case "share":
                Intent share = new Intent(app, ShareProxyActivity.class);
                share.putExtra("platformName", cmd.length > 1 ? cmd[1] : "QQ");
                share.putExtra("shareType", cmd.length > 2 ? Integer.parseInt(cmd[2]) : 3);
                share.putExtra("title", "Example title");
                share.putExtra("content", "Example text");
                share.putExtra("url", "https://news.example/article/1");
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(share);
                break;
            default:
                System.out.println("unknown command " + cmd[0]);
                return;
        }
        Host.settle();
        showStartedScreens(app);
        for (String event : host.events) {
            System.out.println("callback> " + event);
        }
    }

    @SuppressWarnings("unchecked")
    static void showStartedScreens(Application app) throws Exception {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("screen> " + next);
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                continue;
            }
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            Host.settle();
            List<String> texts = new ArrayList<>();
            collectTexts(activity.getWindow().getDecorView(), texts);
            System.out.println("screen " + cls.getSimpleName() + " texts: " + texts);
            Intent fromScreen;
            while ((fromScreen = shadowOf(activity).getNextStartedActivity()) != null) {
                System.out.println("screen " + cls.getSimpleName() + " started> " + fromScreen);
            }
        }
    }

    static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
