/*
 * Stand-in for the limpoxe "Fairy" plug-in framework (Android-Plugin-Framework, not on Maven Central).
 * The plug-in asks it only for its context; here host and plug-in run in one application, so the
 * plug-in's context is the running application.
 */
package com.limpoxe.fairy.core;

import android.content.Context;

public class FairyGlobal {

    public static Context getPluginContext(String pluginPackageName) {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
