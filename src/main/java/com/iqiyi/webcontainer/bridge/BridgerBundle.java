/*
 * Holds a name-to-handler map that subclasses fill through the protected field; a null name
 * returns null without touching the map.
 */
package com.iqiyi.webcontainer.bridge;

import java.util.HashMap;

public class BridgerBundle {
    protected HashMap<String, HandlerRegistry.ActionHandler> handlers = null;

    public BridgerBundle() {
        handlers = new HashMap<String, HandlerRegistry.ActionHandler>();
    }

    public HandlerRegistry.ActionHandler getHandler(String actionName) {
        if (actionName == null)
            return null;

        return handlers.get(actionName);
    }

}
