/*
 * Stand-in for the plug-in framework's (pluginlibrary) resource tool, which the host program supplies: it
 * finds a resource id of the plug-in by its name. Here it looks the name up in the given context's package
 * with Resources.getIdentifier; a name that is not there throws Resources.NotFoundException, as callers expect.
 */
package org.velreren.pluginlibrary.utils;

import android.content.Context;
import android.content.res.Resources;

public class ResourcesToolForPlugin {
    private final Context context;

    public ResourcesToolForPlugin(Context context) {
        this.context = context;
    }

    private int find(String name, String type) {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            throw new Resources.NotFoundException(type + "/" + name);
        }
        return id;
    }

    public int getResourceIdForID(String name) {
        return find(name, "id");
    }

    public int getResourceIdForString(String name) {
        return find(name, "string");
    }
}
