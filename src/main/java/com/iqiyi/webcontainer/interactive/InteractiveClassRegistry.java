/*
 * Maps string identifiers to Class objects through one lazily created shared instance. register
 * adds or replaces the entry for an identifier, and findClass returns null for an identifier that
 * was never registered.
 */
package com.iqiyi.webcontainer.interactive;

import java.util.HashMap;

public class InteractiveClassRegistry {
    private static InteractiveClassRegistry instance;
    private HashMap<String, Class<? extends Object>> classMap = null;

    public InteractiveClassRegistry() {
        classMap = new HashMap<String, Class<? extends Object>>();
    }

    public static synchronized InteractiveClassRegistry getInstance() {
        if(instance == null) {
            instance = new InteractiveClassRegistry();
        }

        return instance;
    }

    public Class<? extends Object> findClass(String identifier) {
        return classMap.get(identifier);
    }

    public void register(String identifier, Class<? extends Object> clazz) {
        classMap.put(identifier, clazz);
    }
}
