package org.velreren.video.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecore.utils.SharedPrefsUtils;
import org.velreren.context.ContextHolder;
import org.velreren.request.NetworkConfig;
import org.velreren.video.router.router.ActivityRouter;
import org.velreren.video.router.view.CenterRouterActivity;
import org.velreren.video.router.view.TransitionActivity;

import java.util.concurrent.Callable;

import standin.HotfixStandin;
import standin.StandinServer;

/**
 * A biz registry no local page serves goes to TransitionActivity (dynamic switch on), which loads the cloud scheme
 * table from the hot-fix API stand-in and opens the page registered for it; while the table can't be had it shows
 * its empty view, and a tap retries.
 */
@RunWith(RobolectricTestRunner.class)
public class TransitionActivityTest {
    private static final String TABLE = "[{\"activity\":\"" + CenterRouterActivity.class.getName() + "\","
            + "\"scheme\":\"iqiyi://router/cloud/center\",\"registry\":[{\"biz_id\":\"101\",\"biz_sub_id\":\"3\"}],"
            + "\"mapping\":[{\"registry_param\":\"page\",\"intent_param\":\"pageNo\",\"type\":\"int\"}]}]";
    private static final String REGISTRY = "{\"biz_id\":\"101\",\"biz_params\":{\"biz_sub_id\":\"3\",\"biz_params\":\"page=7\"}}";

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void loadsSchemesOpensTargetAndRetriesAfterFailure() throws Exception {
        HotfixStandin hotfix = new HotfixStandin().setSchemes(TABLE).setDown(true);
        StandinServer.start().route(HotfixStandin.HOST, hotfix);
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.context = app; // as PassportPlugin.init does
        NetworkConfig.getInstance().init(app, new NetworkConfig.Builder());
        SharedPrefsUtils.putInt(app, "QYROUTER_DYNAMIC_SWITCH", 1);

        ActivityRouter.getInstance().startByName(app, REGISTRY);
        Intent transition = shadowOf(app).getNextStartedActivity();
        assertEquals(TransitionActivity.class.getName(), transition.getComponent().getClassName());
        final TransitionActivity activity = Robolectric.buildActivity(TransitionActivity.class, transition).create().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.router_loading_view).getVisibility());

        final View empty = activity.findViewById(R.id.router_empty_view);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, activity.findViewById(R.id.router_loading_view).getVisibility());

        hotfix.setDown(false);
        empty.performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        Intent target = shadowOf(activity).getNextStartedActivity();
        assertEquals(CenterRouterActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(7, target.getIntExtra("pageNo", 0));
    }
}
