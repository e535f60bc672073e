/*
 * Keeps one process-wide registry of module objects by name. On registerAll it reports each name,
 * with the current process, to the DispatcherProvider's process table through the ContentResolver.
 * ModuleDataRouter reads the same map when it looks up modules.
 */
package org.velreren.video.module.v2.center;

import android.content.ContentValues;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecore.utils.ErrorReporter;
import org.velreren.video.module.v2.ModuleEnv;
import org.velreren.video.module.v2.exception.WrappedModuleException;
import org.velreren.video.module.v2.provider.DispatcherProvider;

public class ModuleRegistry {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile ModuleRegistry instance;
    private Map<String, Object> modules = new ConcurrentHashMap<>();
    private Map<String, Set<String>> moduleProcesses = new ConcurrentHashMap<>();
    private boolean initialized = false;

    public static ModuleRegistry getInstance() {
        if (instance == null) {
            synchronized (ModuleRegistry.class) {
                if (instance == null) {
                    instance = new ModuleRegistry();
                }
            }
        }
        return instance;
    }

    private void registerProcess(String moduleName, String processName) {
        try {
            ModuleEnv.logger.debug("MMV2_ModuleCenter", "register >>> module=", moduleName, ", process=", processName);
            ContentValues values = new ContentValues();
            values.put("name", moduleName);
            values.put("process", processName);
            ModuleEnv.getContext().getContentResolver()
                    .insert(DispatcherProvider.getContentUriProcess(ModuleEnv.getContext()), values);
        } catch (Exception e) {
            // Failures, including a null context, are reported and swallowed, so registerAll goes
            // on with the remaining modules.
            ErrorReporter.report(new WrappedModuleException(e), "register process");
        }
    }

    public Object getModule(String moduleName) {
        // Unknown names give null; a null name throws NullPointerException from ConcurrentHashMap.
        return modules.get(moduleName);
    }

    public void registerAll() {
        // Iterating a ConcurrentHashMap key set never throws ConcurrentModificationException, even
        // if modules change during the loop.
        for (String name : modules.keySet()) {
            registerProcess(name, ModuleEnv.getProcessName());
        }
    }
}
