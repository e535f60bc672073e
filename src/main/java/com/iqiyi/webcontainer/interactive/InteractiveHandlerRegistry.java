/*
 * Maps string identifiers to InteractiveHandler subclasses through one lazily created shared
 * instance. WebContainerActivity looks up conf.handlerClassName here first and loads
 * conf.fallbackHandlerClassName by name only when this returns null; registering an identifier
 * again replaces the earlier class.
 */
package com.iqiyi.webcontainer.interactive;

import java.util.HashMap;

public class InteractiveHandlerRegistry {
    private static InteractiveHandlerRegistry instance;
    private HashMap<String, Class<? extends InteractiveHandler>> classMap = null;

    public InteractiveHandlerRegistry() {
        classMap = new HashMap<String, Class<? extends InteractiveHandler>>();
    }

    public static synchronized InteractiveHandlerRegistry getInstance() {
        if(instance == null) {
            instance = new InteractiveHandlerRegistry();
        }

        return instance;
    }

    public Class<? extends InteractiveHandler> findClass(String identifier) {
        return classMap.get(identifier);
    }

    public void register(String identifier, Class<? extends InteractiveHandler> clazz) {
        classMap.put(identifier, clazz);
    }
}
