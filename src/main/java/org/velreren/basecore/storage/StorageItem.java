package org.velreren.basecore.storage;

import android.os.StatFs;

/**
 * One storage volume, by its root path. getAvailSize gives the free bytes last read (reading them
 * the first time); getAvailSizeSync reads them again.
 */
public class StorageItem {
    public String path;
    private long availSize = -1;

    public StorageItem(String path) {
        this.path = path;
    }

    public long getAvailSize() {
        if (availSize < 0) {
            return getAvailSizeSync();
        }
        return availSize;
    }

    public long getAvailSizeSync() {
        try {
            StatFs stat = new StatFs(path);
            availSize = stat.getAvailableBytes();
        } catch (Exception e) {
            availSize = 0;
        }
        return availSize;
    }
}
