/*
 * Runs the subclass's execute; in debug builds with the module manager ready, it also logs the
 * elapsed wall-clock milliseconds and the current thread's name, and otherwise it runs execute
 * untimed.
 */
package com.iqiyi.passportsdk;

import org.velreren.android.corejar.CoreLogs.Log2;
import org.velreren.video.module.icommunication.ModuleManager;

public abstract class LazyInitTask {
    public abstract void execute();

    void executeTimed() {
        if (Log2.isDebug() && ModuleManager.getInstance().isReady()) {
            long beginTime = System.currentTimeMillis();
            execute();
            long costTime = System.currentTimeMillis() - beginTime;
            Log2.d("LazyInit","===>>> cost ", costTime, "ms in thread ", Thread.currentThread().getName());
        }else {
            execute();
        }
    }
}
