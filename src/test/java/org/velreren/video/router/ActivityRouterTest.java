package org.velreren.video.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.video.router.callback.RouteCallback;
import org.velreren.video.router.intercept.Interceptor2;
import org.velreren.video.router.registry.RegistryBean;
import org.velreren.video.router.request.RouteRequest;
import org.velreren.video.router.router.ActivityRouter;
import org.velreren.video.router.view.CenterRouterActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ActivityRouter: the registered page of a url, then the url as an intent action, then as data, else not found;
 * biz json that a registry handler takes goes to that handler; CenterRouterActivity hands a qycenter deep link to it
 * and finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityRouterTest {
    private static final String LITE = "org.velreren.android.video.ui.account.lite.LiteAccountActivity";

    private final List<String> events = new ArrayList<>();
    private final RouteCallback callback = new RouteCallback() {
        @Override
        public void onBeforeOpen(Context context, String url) {
            events.add("before " + url);
        }

        @Override
        public void onOpened(Context context, String url) {
            events.add("opened " + url);
        }

        @Override
        public void onNotFound(Context context, String url) {
            events.add("notFound " + url);
        }

        @Override
        public void onError(Context context, String url, Throwable error) {
            events.add("error " + url);
        }
    };

    @Test
    public void routesRegisteredPageThenActionThenDataElseNotFound() {
        Application app = RuntimeEnvironment.getApplication();
        RouteRequest lite = new RouteRequest("iqiyi://router/passport/lite");
        lite.putInt("actionid", 34);
        ActivityRouter.getInstance().startByRequestWithCallback(app, lite, callback);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LITE, started.getComponent().getClassName());
        assertEquals(34, started.getIntExtra("actionid", 0));

        ComponentName handler = new ComponentName(app, CenterRouterActivity.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        IntentFilter byAction = new IntentFilter("iqiyi://router/by/action");
        byAction.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, byAction);
        ActivityRouter.getInstance().startByRequest(app, new RouteRequest("iqiyi://router/by/action"));
        assertEquals("iqiyi://router/by/action", shadowOf(app).getNextStartedActivity().getAction());

        // the manifest's deep-link filter resolves a qycenter url as data
        ActivityRouter.getInstance().startByRequest(app, new RouteRequest("qycenter://qiyi.video.center/x"));
        assertEquals(Uri.parse("qycenter://qiyi.video.center/x"), shadowOf(app).getNextStartedActivity().getData());

        ActivityRouter.getInstance().startByRequestWithCallback(app, new RouteRequest("iqiyi://router/none"), callback);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("notFound iqiyi://router/none", events.get(events.size() - 1));
        assertEquals("opened iqiyi://router/passport/lite", events.get(1));
    }

    @Test
    public void bizJsonThatARegistryHandlerTakesIsDispatchedToIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registry handlers join through the router's own handler list.
        Method getHandlers = ActivityRouter.class.getDeclaredMethod("getHandlers");
        getHandlers.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<Interceptor2> handlers = (List<Interceptor2>) getHandlers.invoke(ActivityRouter.getInstance());
        Interceptor2 handler = new Interceptor2() {
            @Override
            public boolean shouldIntercept(RegistryBean registry) {
                return "100".equals(registry.biz_id);
            }

            @Override
            public void dispatch(Context context, RegistryBean registry, String url) {
                events.add("dispatch " + registry.biz_id + "_" + registry.biz_sub_id);
            }
        };
        handlers.add(handler);
        try {
            String json = "{\"biz_id\":\"100\",\"biz_plugin\":\"qiyi\",\"biz_params\":{\"biz_sub_id\":\"7\"}}";
            ActivityRouter.getInstance().startByNameWithOptions(app, json, callback, null);
            assertEquals(Arrays.asList("before " + json, "dispatch 100_7", "opened " + json), events);
        } finally {
            handlers.remove(handler);
        }
    }

    @Test
    public void centerRouterRewritesQycenterLinkRoutesAndFinishes() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("qycenter://qiyi.video.center/router/passport/lite?from=push"));
        CenterRouterActivity activity = Robolectric.buildActivity(CenterRouterActivity.class, link).create().get();
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LITE, started.getComponent().getClassName());
        assertEquals("push", started.getStringExtra("from"));
    }
}
