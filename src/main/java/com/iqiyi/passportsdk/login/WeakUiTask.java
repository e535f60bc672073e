/*
 * Base for deferred UI work that keeps its UI object only through a weak reference. With a
 * positive timeout, run calls onRun only if fewer than timeoutMs milliseconds have passed since
 * construction: with 500 ms, a run at 499 ms goes ahead but one at 500 ms does not. Otherwise
 * onRun always runs.
 */
package com.iqiyi.passportsdk.login;

import android.os.SystemClock;

import java.lang.ref.WeakReference;

public abstract class WeakUiTask<UI> {
    WeakReference<UI> uiRef;
    long startTime;
    long timeoutMs;

    public WeakUiTask() {
        this(null);
    }

    public WeakUiTask(UI ui) {
        this(ui, 0L);
    }

    public WeakUiTask(UI ui, long timeoutMs) {
        if (ui != null) {
            uiRef = new WeakReference<>(ui);
        }
        if (timeoutMs > 0) {
            this.timeoutMs = timeoutMs;
            this.startTime = SystemClock.elapsedRealtime();
        }
    }

    public abstract void onRun();

    public void run() {
        if (timeoutMs > 0L) {
            if (SystemClock.elapsedRealtime() - startTime < timeoutMs) {
                onRun();
            }
        } else {
            onRun();
        }
    }
}
