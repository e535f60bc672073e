/*
 * Stand-in for the plug-in framework's (pluginlibrary) context helper, which the host program supplies:
 * getHostContext gives the host application's context for a plug-in context. Here the plug-in runs in the
 * app's own process, so the host context is the application context; getHostResourceTool looks resources up
 * there (HostContextHelper).
 */
package org.velreren.pluginlibrary.context;

import android.content.Context;

import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class ContextUtils {
    public static Context getHostContext(Context context) {
        return context == null ? null : context.getApplicationContext();
    }

    public static ResourcesToolForPlugin getHostResourceTool(Context context) {
        return HostContextHelper.getHostResourceTool(context);
    }
}
