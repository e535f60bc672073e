/*
 * An Android Service that hosts the passport plugin and hands clients a PassportAgentPluginImpl as
 * its binder. onCreate initializes sharing and the plugin, builds the agent, and publishes the
 * service through a static instance for lookup within the process. It also registers
 * application-wide activity callbacks that style the status bar of two account screens and release
 * that styling when they are destroyed. onDestroy unregisters the callbacks and clears the
 * instance, so get() yields null before creation, after destruction, or when creation bailed out.
 */
package com.iqiyi.passportsdkplugin.bridge;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.iqiyi.news.sharelib.util.ShareManager;
import com.iqiyi.passportsdk.external.LoginListener;
import com.iqiyi.passportsdkplugin.PassportPlugin;

import org.velreren.android.corejar.CoreLogs;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.basecore.statusbar.StatusBarHelper;

public class PassportService extends Service {

    final String logTag = PassportService.class.getSimpleName() + "-slim";

    /**
     * Set only in onCreate after the context check, and cleared in onDestroy; callers of get()
     * must handle null.
     */
    static PassportService instance;
    public static PassportService get() {
        return instance;
    }

    /**
     * Stays null if onCreate returned early, in which case onBind hands clients a null binder.
     */
    PassportAgentPluginImpl agent;
    public PassportAgentPluginImpl getAgent() {
        return agent;
    }

    /**
     * Kept in a field so that onDestroy can unregister exactly the object that was registered.
     */
    private Application.ActivityLifecycleCallbacks activityCallbacks;

    private void registerActivityCallbacks(){
        activityCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only these two account screens get the dark-font, transparent,
                // fits-system-windows bar; every other activity is left untouched.
                if(activity instanceof PhoneAccountActivity || activity instanceof InterflowActivity){
                    StatusBarHelper.with(activity).
                            setDarkFont(true).
                            setTransparentStatusBar().
                            setFitsSystemWindows(true).
                            apply();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if(activity instanceof PhoneAccountActivity || activity instanceof InterflowActivity){
                    // Releases the helper state created by the apply call in onActivityCreated for
                    // the same activity types.
                    StatusBarHelper.with(activity).destroy();
                }
            }
        };
        // Registered on the Application, so the callbacks keep firing for every activity until
        // onDestroy removes them.
        getApplication().registerActivityLifecycleCallbacks(activityCallbacks);
    }

    @Override
    public IBinder onBind(Intent intent) {
        CoreLogs.d(logTag,"onBind " + intent);

        // The agent itself serves as the IBinder, so every binding client talks to the same agent
        // object.
        return agent;
    }

    public LoginListener getPassportCallback() {

        // Returns null when the agent was never built, for example if onCreate bailed out.
        return agent == null ? null : agent.getPassportSDKCallbackImpl();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        CoreLogs.d(logTag,"onCreate  init");

        // This early return leaves instance, agent and the activity callbacks all unset.
        if (getApplicationContext() == null) {
            CoreLogs.e(logTag,"Application context is null!",new Object[0]);
            return ;
        }

        instance = this;

        // Sharing and plugin initialization run before the agent is constructed and before the
        // callbacks are registered.
        ShareManager.init(getApplicationContext());
        PassportPlugin.init(getApplicationContext());
        agent = new PassportAgentPluginImpl(getApplicationContext());

        registerActivityCallbacks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        CoreLogs.d(logTag,"onDestory " + instance);

        // The null check covers a service whose onCreate returned early, and it also keeps a
        // repeated destroy from unregistering twice.
        if (activityCallbacks != null) {
            getApplication().unregisterActivityLifecycleCallbacks(activityCallbacks);
            activityCallbacks = null;
        }

        // Clearing the static reference stops get() from handing out a destroyed service.
        instance = null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        CoreLogs.d(logTag,"onUnbind " + intent);
        // Service's default returns false, so no onRebind call is requested when clients bind
        // again.
        return super.onUnbind(intent);
    }
}
