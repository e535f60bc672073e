package org.velreren.basecore.storage;

import android.content.Context;

import java.io.File;

import org.velreren.context.ContextHolder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The storage volumes the app writes to: its internal files volume and each external files
 * volume, registered by init(Context).
 */
public class StorageRegistry {
    public static final List<StorageItem> storageItems = new CopyOnWriteArrayList<>();

    static {
        // The volumes are known once the application context is held (PassportPlugin.init).
        if (ContextHolder.getAppContext() != null) {
            init(ContextHolder.getAppContext());
        }
    }

    public static synchronized void init(Context context) {
        storageItems.clear();
        add(context.getFilesDir());
        File[] external = context.getExternalFilesDirs(null);
        if (external != null) {
            for (File dir : external) {
                add(dir);
            }
        }
    }

    private static void add(File dir) {
        if (dir != null) {
            storageItems.add(new StorageItem(dir.getAbsolutePath()));
        }
    }
}
