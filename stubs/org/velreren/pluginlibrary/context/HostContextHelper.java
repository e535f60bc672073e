/*
 * Stand-in for the plug-in framework's (pluginlibrary) host context helper, which the host program supplies:
 * the host's context and resource tool for a plug-in context. Here the plug-in runs in the app's own process,
 * so both come from the application context.
 */
package org.velreren.pluginlibrary.context;

import android.content.Context;

import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class HostContextHelper {
    public static Context getHostContext(Context context) {
        return ContextUtils.getHostContext(context);
    }

    public static ResourcesToolForPlugin getHostResourceTool(Context context) {
        return new ResourcesToolForPlugin(getHostContext(context));
    }
}
