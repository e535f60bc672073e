/*
 * Runs RouterInitConfig.eagerTask at most once while enabled is true, using double-checked locking
 * on a volatile flag. A null task, or a task that throws, leaves the flag false, so later calls
 * try again.
 */
package org.velreren.video.router.router;

public final class EagerInitializer {

    private static volatile boolean initialized = false;

    public static void runEagerInit() {
        if (RouterInitConfig.enabled && !initialized) {
            synchronized (EagerInitializer.class) {
                if (!initialized && RouterInitConfig.eagerTask != null) {
                    RouterInitConfig.eagerTask.runTimed();
                    initialized = true;
                }
            }
        }

    }
}
