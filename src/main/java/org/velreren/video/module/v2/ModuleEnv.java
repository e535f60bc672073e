package org.velreren.video.module.v2;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class ModuleEnv {

    private static Context context;
    private static String processName;
    private static ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<>();
    public static ModuleLogger logger = new DefaultModuleLogger();

    public static Context getContext() {
        return context;
    }

    public static String getProcessName() {
        return processName;
    }

    /**
     * The main process is the one named after the package. Context must be set before this is
     * called, or a NullPointerException is thrown.
     */
    public static boolean isMainProcess() {
        return TextUtils.equals(processName, context.getPackageName());
    }
}
