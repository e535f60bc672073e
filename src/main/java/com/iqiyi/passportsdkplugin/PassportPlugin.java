/*
 * Sets up the passport plugin's shared runtime. init stores the given context in global holders,
 * then configures pingback, a URL interceptor, networking, image loading, the passport client and
 * the module and event registries, and sets isReady only if every step completes. isReady() is the
 * gate for callers and reruns init when the passport SDK has lost its state.
 */
package com.iqiyi.passportsdkplugin;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.passportsdk.PassportModule;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.support.PassportRequests;
import com.iqiyi.passportsdkplugin.passport.PassportCallbackImpl;
import com.iqiyi.passportsdkplugin.passport.PassportClient;
import com.iqiyi.passportsdkplugin.passport.TauthcookieUrlInterceptor;
import com.iqiyi.passportsdkplugin.passport.UserRecordOperator;
import com.iqiyi.passportsdkplugin.utils.OkHttpStackThirdX;
import com.limpoxe.fairy.core.FairyGlobal;
import com.velreren.security.fingerprint.FingerPrintModule;

import java.io.File;

import org.velreren.android.corejar.CoreLogs;

import org.velreren.android.pingback.PingbackInitHelper;
import org.velreren.basecore.constant.ApplicationContext;
import org.velreren.basecore.db.ContentRegistrant;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.imageloader.LoaderConfig;
import org.velreren.basecore.widget.commonwebview.UrlInterceptorHolder;
import org.velreren.context.ContextHolder;
import org.velreren.context.region.RegionConfig;
import org.velreren.request.NetworkConfig;
import org.velreren.network.stack.HttpStack;
import org.velreren.network.stack.HttpStackFactory;
import org.velreren.video.module.event.userinfo.EventRegistry;
import org.velreren.video.module.icommunication.ModuleManager;

public class PassportPlugin {

    /**
     * Set true only at the end of a completed init, and this class never sets it back to false;
     * volatile so a write made by init is visible to isReady on another thread.
     */
    static volatile boolean isReady = false;

    private static final String TAG = PassportPlugin.class.getSimpleName();

    public static String getPluginPackageName(){
        return "com.iqiyi.passportsdkplugin";
    }

    /**
     * The context must be an Application; any other context makes the cast below throw, the catch
     * swallows it, isReady stays false and no later step runs.
     */
    public static void init(Context context) {
        if (CoreLogs.isDebug){
            CoreLogs.d(TAG, "init PassportPlugin " + context);
        }
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        try {
            // The global context holders are filled before any subsystem is initialised.
            ApplicationContext.application = (Application) context;
            ContextHolder.context = ContextHolder.appContext = context;
            PingbackInitHelper.init(context);
            UrlInterceptorHolder.getInstance().setUrlInterceptor(new TauthcookieUrlInterceptor());
            // initHttpLib catches its own exceptions, so a network setup failure neither stops the
            // remaining steps nor keeps isReady false.
            initHttpLib(context);
            initImageLoader(context);
            PassportClient.initPassport(context);
            RegionConfig.appKey = PassportRequests.getAppKey(context);
            // The provider's subscribers have empty bind and unregister bodies.
            EventRegistry.getInstance().setProvider(new EventRegistry.SubscriberProvider() {
                @Override
                public EventRegistry.Subscriber createSubscriber() {
                    return new EventRegistry.Subscriber() {
                        @Override
                        public void bind(EventRegistry.UserInfoObserver observer) {
                        }

                        @Override
                        public void unregister() {
                        }
                    };
                }
            });
            ModuleManager.getInstance().setGlobalContext(context);
            ModuleManager.getInstance().registerModule("passport", PassportModule.getInstance());
            ModuleManager.getInstance().registerModule("fingerprint", FingerPrintModule.getInstance());
            new UserRecordOperator(context);
            new ContentRegistrant(context);

            // Reached only when every call above returned without throwing.
            isReady = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (CoreLogs.isDebug) {
            CoreLogs.d(TAG, "init PassportPlugin done");
        }
    }

    private static void initHttpLib(Context appContext) {
        try {
            // Responses are cached in a qiyi_http_cache folder inside the app's cache directory.
            NetworkConfig.Builder builder = new NetworkConfig.Builder().setCacheDir(new File(appContext.getCacheDir().getAbsolutePath() + "/qiyi_http_cache"));
            builder.setHttpStackFactory(new HttpStackFactory() {
                @Override
                public HttpStack create(Context context, NetworkConfig.Builder config) {
                    return new OkHttpStackThirdX(context, config);
                }
            });
            // The certificate is read from the raw resource global_sign_iqiyi before the shared
            // NetworkConfig is initialised.
            builder.setCertificate(appContext.getResources().openRawResource(R.raw.global_sign_iqiyi));
            NetworkConfig.getInstance().init(appContext, builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected static void initImageLoader(Context context) {
        // Nothing is caught here, so an exception ends init through its catch and isReady stays
        // false.
        Fresco.initialize(
                context,
                null);
        ImageLoader.init(new LoaderConfig.LoaderConfigBuilder(context).setFrescoEnabled(false).build());
    }

    /**
     * Synchronized so concurrent callers cannot start overlapping reinitialisations from here,
     * although init itself is not synchronized.
     */
    public synchronized static boolean isReady() {
        // re-initialize when the passport SDK has lost its state
        if (isReady) {
            // Example: an earlier init set isReady, but the SDK is no longer initialised. init
            // runs again with FairyGlobal's context for this package, and this call returns false
            // whatever the outcome. If the rerun failed, isReady is still true, so the next call
            // retries.
            if (!PassportSdk.isInitialized()) {
                try {
                    init(FairyGlobal.getPluginContext(getPluginPackageName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        }
        return isReady;
    }

    public static PassportCallbackImpl getPassportCallback() {
        return PassportClient.getPassportCallback();
    }
}
