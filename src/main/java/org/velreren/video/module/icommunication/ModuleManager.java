/*
 * Process-wide registry mapping module names to ModuleCommunication implementations and recording
 * which modules listen to which event types. setGlobalContext must run first: it stores the
 * context and initialises the module environment. It then either marks the main process ready or
 * binds to the host service from another process. getModule resolves a name from registered
 * modules, then from pending ones, with passport as a built-in fallback. Otherwise it returns
 * EmptyCommunication or null. postEvent hands events straight to the default EventBus.
 */
package org.velreren.video.module.icommunication;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.video.module.icommunication.ipc.HostServiceConnector;
import org.velreren.video.module.icommunication.ipc.IpcUtils;
import org.velreren.video.module.icommunication.passport.PassportModule;
import org.velreren.video.module.v2.ModuleEnv;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleManager {
    private Context          context;
    /**
     * Becomes true at once in the main process, or in the connect callback elsewhere; nothing here
     * resets it.
     */
    private boolean          hostBound;
    /**
     * Set only in the main process; other processes leave it false even after binding.
     */
    private boolean          ready;
    String processName;

    /**
     * Keyed by module name; registering a name again replaces the earlier module.
     */
    private ConcurrentHashMap<String, ModuleCommunication>           modules         = new ConcurrentHashMap<String, ModuleCommunication>();
    /**
     * Event type, then module name, then bean class; registerEvent creates the inner concurrent
     * maps.
     */
    private ConcurrentHashMap<Integer, Map<String, Class<? extends ModuleBean>>>     eventRegistry   = new ConcurrentHashMap<Integer, Map<String, Class<? extends ModuleBean>>>();
    /**
     * Consulted by getModule when a name is missing from modules; a hit is copied into modules but
     * also stays here.
     */
    private ConcurrentHashMap<String, ModuleCommunication>           pendingModules  = new ConcurrentHashMap<String, ModuleCommunication>();

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private ModuleManager() {
    }


    public static ModuleManager getInstance() {
        return Holder.instance;
    }

    /**
     * Names are map keys, so each appears at most once, and the loop returns after the first
     * match. An empty name or an unknown type does nothing, and an inner map left empty stays in
     * eventRegistry.
     */
    synchronized void unregisterEvent(int eventType, String moduleName) {
        if (TextUtils.isEmpty(moduleName)) return ;

        CoreLogs.Log2.i("ModuleManager", "ModuleManager->start unregisterEvetn...");
        Map<String, Class<? extends ModuleBean>> moduleDatas = eventRegistry.get(eventType);
        if (moduleDatas != null) {
            Iterator<Map.Entry<String, Class<? extends ModuleBean>>> iterator = moduleDatas.entrySet().iterator();
            Map.Entry<String, Class<? extends ModuleBean>> entry = null;
            while (iterator.hasNext()) {
                entry = iterator.next();
                String key = entry.getKey();
                if (!moduleName.equals(key)) continue;
                iterator.remove();
                CoreLogs.Log2.v("ModuleManager", "ModuleManager->unregister success!");
                return;
            }
        }

    }

    /**
     * Keeps the first class registered for a name and ignores later ones. Synchronized so two
     * first registrations for one type cannot each create and put their own inner map.
     */
    synchronized void registerEvent(int eventType, String moduleName, Class<? extends ModuleBean> moduleBean) {
        if (TextUtils.isEmpty(moduleName)) return ;
        Map<String, Class<? extends ModuleBean>> moduleDatas = eventRegistry.get(eventType);
        if (moduleDatas != null) {
            if (! moduleDatas.containsKey(moduleName)) {
                moduleDatas.put(moduleName, moduleBean);
                CoreLogs.Log2.v("ModuleManager", "ModuleManager->registerEvent->moduleName:", moduleName, ",event:", eventType, ",size:", moduleDatas.size());
            }
        } else {
            moduleDatas = new ConcurrentHashMap<String, Class<? extends ModuleBean>>();
            moduleDatas.put(moduleName, moduleBean);
            eventRegistry.put(eventType, moduleDatas);
            CoreLogs.Log2.v("ModuleManager", "ModuleManager->registerEvent->moduleName:", moduleName, ",event:", eventType, ",size:", 1);
        }
    }

    public void postEvent(Object event) {
        // Does not consult eventRegistry; only subscribers on the default EventBus receive the
        // event.
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    /**
     * Ignores an empty name or a null module; otherwise overwrites any module under that name.
     */
    public void registerModule(String moduleName, ModuleCommunication moduleCommunication){
        if (TextUtils.isEmpty(moduleName) || moduleCommunication == null)
            return;

        CoreLogs.Log2.v("ModuleManager", new Object[]{"ModuleManager->registerModule:", moduleName});
        modules.put(moduleName, moduleCommunication);
    }

    /**
     * Gives the manager its context. The host's main process (named after the package) holds the
     * modules, so it is ready and bound at once; any other process binds to HostService there.
     */
    public void setGlobalContext(Context context) {
        // Keeps the application context when one exists, since it lives as long as the process;
        // otherwise stores the given context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ModuleEnv.init(this.context, getProcessName());
        if (TextUtils.equals(getProcessName(), this.context.getPackageName())) {
            ready = true;
            hostBound = true;
        } else {
            HostServiceConnector.getInstance().connect(new HostServiceConnector.ConnectCallback() {
                /**
                 * processName is read as a field, so it is null here unless set earlier, for
                 * example by getProcessName.
                 */
                @Override
                public void onConnected() {
                    hostBound = true;
                    CoreLogs.Log2.v("BaseCommunication", "setGlobalContext: ", processName, " bind host Process Success！");
                }
            });
        }
    }

    public boolean isReady() {
        return ready;
    }

    public String getProcessName() {
        // Looks the name up once and caches it; an empty result is looked up again on the next
        // call.
        if (TextUtils.isEmpty(processName)) {
            processName = IpcUtils.getProcessName();
        }
        return processName;
    }

    public Context getContext() {
        return context;
    }
    /**
     * otherwiseNull chooses null instead of EmptyCommunication for unknown or empty names.
     * Example: getModule("fingerprint", false) with nothing registered or pending returns a new
     * EmptyCommunication.
     */
    public <T extends ModuleBean> ModuleCommunication<T> getModule(String moduleName, boolean otherwiseNull) {
        if (TextUtils.isEmpty(moduleName)) {
            CoreLogs.Log2.v("ModuleManager", "ModuleManager->getModule fail:");
            return otherwiseNull ? null : (ModuleCommunication<T>) new EmptyCommunication<T>();
        }
        ModuleCommunication module = modules.get(moduleName);
        if (module == null) { //模块还没注册,从pendings中查找
            // A pending hit is registered so that later lookups find it directly in modules.
            module = pendingModules.get(moduleName);

            if (module != null) {
                registerModule(moduleName, module);
            } else if ("passport".equals(moduleName)) {
                // The PassportModule singleton is returned without being registered, so every such
                // lookup repeats this path, and otherwiseNull is not consulted.
                module = PassportModule.getInstance();
            } else if (otherwiseNull) {
                return null;
            } else {
                return new EmptyCommunication();
            }
        }
        return (ModuleCommunication<T>) module;
    }

    /**
     * Passes otherwiseNull as false, so this never returns null.
     */
    public <T extends ModuleBean> ModuleCommunication<T> getPassportModule() {
        return getModule("passport", false);
    }

    /**
     * Unlike passport, this name has no built-in fallback, so while it is unregistered the result
     * is an EmptyCommunication.
     */
    public <T extends ModuleBean> ModuleCommunication<T> getQiyiClientModule() {
        return getModule("qiyi_client", false);
    }

    public <T extends ModuleBean> ModuleCommunication<T> getFingerprintModule() {
        return getModule("fingerprint", false);
    }

    public <T extends ModuleBean> ModuleCommunication<T> getPluginModule() {
        return getModule("plugins", false);
    }

    public boolean isHostBound() {
        return hostBound;
    }

    private static class Holder {
        /**
         * Built once, when getInstance first loads Holder.
         */
        private final static ModuleManager instance = new ModuleManager();
    }

}
