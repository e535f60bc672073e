/*
 * Static settings read by both initializers: an enable switch and two tasks.
 */
package org.velreren.video.router.router;

public class RouterInitConfig {
    public static boolean enabled = true;

    public static LazyInitTask lazyTask;

    public static LazyInitTask eagerTask;
}
