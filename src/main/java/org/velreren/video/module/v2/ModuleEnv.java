package org.velreren.video.module.v2;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class ModuleEnv {

    private static Context context;
    private static String processName;
    private static ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<>();
    public static ModuleLogger logger = new DefaultModuleLogger();

    /**
     * Set by ModuleManager.setGlobalContext, which gives the modules their context.
     */
    public static void init(Context appContext, String currentProcessName) {
        context = appContext;
        processName = currentProcessName;
    }

    public static Context getContext() {
        return context;
    }

    public static String getProcessName() {
        return processName;
    }

    /**
     * The main process is the one named after the package. Context must be set (by init) before
     * this is called, or a NullPointerException is thrown.
     */
    public static boolean isMainProcess() {
        return TextUtils.equals(processName, context.getPackageName());
    }
}
