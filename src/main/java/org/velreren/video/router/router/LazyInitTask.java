/*
 * Base for router init tasks; subclasses supply run. runTimed executes run, and when debug logging
 * is on and ModuleManager is ready, it also logs the elapsed milliseconds and the current thread
 * name.
 */
package org.velreren.video.router.router;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.video.module.icommunication.ModuleManager;

public abstract class LazyInitTask {
    public abstract void run();

    void runTimed() {
        if (CoreLogs.Log2.isDebug() && ModuleManager.getInstance().isReady()) {
            long start = System.currentTimeMillis();
            run();
            long end = System.currentTimeMillis();
            CoreLogs.Log2.d("LazyInit", "===>>> cost ", end - start, "ms in thread ", Thread.currentThread().getName());
        } else {
            run();
        }

    }
}
