/*
 * Stand-in for the plug-in framework's (pluginlibrary) folder helper, which the host program supplies: the
 * folder under which the host keeps a plug-in's data (the web part reads web/h5offline there). Here the
 * plug-in runs in the app's own process, so it is the app's private "plugin" folder.
 */
package org.velreren.pluginlibrary.utils;

import android.content.Context;

import java.io.File;

public class PluginDirs {
    public static File getBaseDir(Context context) {
        return context.getDir("plugin", Context.MODE_PRIVATE);
    }
}
