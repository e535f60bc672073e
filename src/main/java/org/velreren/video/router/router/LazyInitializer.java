/*
 * Runs RouterInitConfig.lazyTask at most once while enabled is true, using double-checked locking
 * on a volatile flag. A null task, or a task that throws, leaves the flag false, so later calls
 * try again.
 */
package org.velreren.video.router.router;

public final class LazyInitializer {
    private static volatile boolean initialized = false;

    public static void runLazyInit() {
        if (RouterInitConfig.enabled && !initialized) {
            synchronized (LazyInitializer.class) {
                if (!initialized && RouterInitConfig.lazyTask != null) {
                    RouterInitConfig.lazyTask.runTimed();
                    initialized = true;
                }
            }
        }

    }
}
