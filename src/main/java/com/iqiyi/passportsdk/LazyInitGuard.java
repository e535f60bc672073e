/*
 * Runs the deferred initialization task held in LazyInitState once, on the first init call, using
 * double-checked locking on a volatile flag so that concurrent callers wait until it finishes.
 * With reporting requested, in debug builds with the module manager ready, a main-thread call
 * throws a RuntimeException, while a call from another thread logs its name and stack.
 */
package com.iqiyi.passportsdk;

import android.os.Looper;

import org.velreren.android.corejar.CoreLogs.Log2;
import org.velreren.video.module.icommunication.ModuleManager;

public final class LazyInitGuard {

    /**
     * Volatile so that the unlocked first check sees the write made inside the synchronized block.
     */
    private static volatile boolean initialized = false;

    private static void reportMisuse() {
        //noinspection ConstantConditions
        if (Log2.isDebug() && LazyInitState.enabled && ModuleManager.getInstance().isReady()) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                //抛错，阻止使用错误姿势
                throw new RuntimeException("\n\n" +
                        "##########################################################\n" +
                        "MainApplication创建阶段不要在主线程获取用户信息，否则会使主线程block直到Passport初始化完成，增加启动耗时\n" +
                        "##########################################################\n" +
                        "");
            }else {
                Log2.d("LazyInit","子线程在Passport未初始化完成时使用Passport，子线程block，", Thread.currentThread().getName());
                Thread.dumpStack();
            }
        }
    }

    /**
     * @param report report misuse
     */
    public static void init(boolean report) {
        if (LazyInitState.enabled && !initialized) {
            // Runs on every call made before initialization, including calls that will only wait
            // on the lock.
            if (report) reportMisuse();
            synchronized (LazyInitGuard.class) {
                if (!initialized && LazyInitState.task != null) {
                    LazyInitState.task.executeTimed();
                    // Set only after the task returns, so a throwing task or a null task leaves it
                    // false and a later call tries again.
                    initialized = true;
                }
            }
        }
    }
}
