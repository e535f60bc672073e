/*
 * Process-wide registry that maps action names to handlers. Each handler receives the activity,
 * the panel, the JSON parameters and a callback for its reply. Registration and lookup are
 * synchronized on the instance.
 */
package com.iqiyi.webcontainer.bridge;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONObject;

public class HandlerRegistry {
    public interface ActionHandler {
        void handle(Activity activity, WebviewCorePanel webViewPanel, JSONObject params, BridgeCallback cb);
    }

    private HashMap<String, ActionHandler> handlers = null;

    public HandlerRegistry() {
        handlers = new HashMap<String, ActionHandler>();
    }

    /**
     * Created lazily by getInstance, though the public constructor can still build separate
     * registries.
     */
    private static HandlerRegistry instance = null;

    public static synchronized HandlerRegistry getInstance() {
        if (instance == null) {
            instance = new HandlerRegistry();
        }

        return instance;
    }

    /**
     * The first registration of a name wins. A second handler for the same name, or a null name or
     * handler, gets false and leaves the map unchanged.
     */
    public synchronized boolean registerHandler(String actionName, ActionHandler handler) {
        if (actionName == null || handler == null || handlers.get(actionName) != null)
            return false;

        handlers.put(actionName, handler);
        return true;
    }

    public synchronized ActionHandler getHandler(String actionName) {
        if (actionName == null)
            return null;

        return handlers.get(actionName);
    }
}
