/*
 * A task whose executeIfInTime runs execute only within an optional deadline, measured on the
 * elapsed-realtime clock from construction, or always when no positive timeout was given.
 */
package com.iqiyi.passportsdk.login;

import android.os.SystemClock;

import java.lang.ref.WeakReference;

public abstract class ThrottledTask<UI> {
    private long timeoutMs;
    private long startTime;
    private WeakReference<UI> viewRef;

    public ThrottledTask() {
        this(null);
    }

    public ThrottledTask(UI view) {
        this(view, 0L);
    }

    public ThrottledTask(UI view, long timeoutMs) {
        if (view != null) {
            viewRef = new WeakReference<>(view);
        }
        // A zero or negative timeout leaves the check off. For example, with 500 ms a call after
        // 499 ms runs, and one at 500 ms or later is silently skipped.
        if (timeoutMs > 0L) {
            this.timeoutMs = timeoutMs;
            startTime = SystemClock.elapsedRealtime();
        }
    }

    public abstract void execute();

    public void executeIfInTime() {
        if (timeoutMs > 0L) {
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            if (elapsed < timeoutMs) {
                execute();
                return;
            }
            return;
        }
        execute();
    }
}
