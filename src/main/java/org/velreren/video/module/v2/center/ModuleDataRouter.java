/*
 * Delivers a ModuleBean to its target module and chooses the lookup on every call. When the
 * dynamic register switch is on for ModuleEnv's context, the module is found by name in
 * ModuleRegistry; otherwise it is found by id in ModuleManager. When no module matches, getData
 * yields null and sendData does nothing.
 */
package org.velreren.video.module.v2.center;

import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleCallback;
import org.velreren.video.module.icommunication.ModuleCommunication;
import org.velreren.video.module.v2.ModuleEnv;
import org.velreren.video.module.v2.config.DynamicRegisterSwitch;
import org.velreren.video.module.v2.manager.ModuleManager;

public class ModuleDataRouter {

    public static <V> V getData(ModuleBean data) {
        Object module;
        if (DynamicRegisterSwitch.isDynamicRegisterEnabled(ModuleEnv.getContext())) {
            Object registerModule = ModuleRegistry.getInstance().getModule(data.getModuleName());
            // A registered object that is not a ModuleCommunication is treated like a missing
            // module.
            module = registerModule instanceof ModuleCommunication ? ((ModuleCommunication) registerModule).getDataFromModule(data) : null;
        } else {
            ModuleCommunication communication = ModuleManager.getInstance().getModule(data.getModule());
            module = communication != null ? communication.getDataFromModule(data) : null;
        }
        // Unchecked cast: a reply of another type fails with ClassCastException only where the
        // caller assigns it.
        return (V) module;
    }

    public static <V> void sendData(ModuleBean data, ModuleCallback<V> callback) {
        if (DynamicRegisterSwitch.isDynamicRegisterEnabled(ModuleEnv.getContext())) {
            Object registerModule = ModuleRegistry.getInstance().getModule(data.getModuleName());
            if (registerModule instanceof ModuleCommunication) {
                ((ModuleCommunication) registerModule).sendDataToModule(data, callback);
            }
        } else {
            ModuleCommunication module = ModuleManager.getInstance().getModule(data.getModule());
            if (module != null) {
                module.sendDataToModule(data, callback);
            }
        }
    }
}
