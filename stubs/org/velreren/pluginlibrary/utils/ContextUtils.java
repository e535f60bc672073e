/*
 * Stand-in for the plug-in framework's (pluginlibrary) context utilities, which the host program supplies:
 * getOriginalContext unwraps a plug-in context to the one it was made from. Here plug-in contexts are the
 * app's own, so the context is returned as it is.
 */
package org.velreren.pluginlibrary.utils;

import android.content.Context;

public class ContextUtils {
    public static Context getOriginalContext(Context context) {
        return context;
    }
}
