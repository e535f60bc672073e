/*
 * Calls a listener repeatedly on the looper of the thread that created the timer. start runs the
 * first tick immediately, and each tick reposts itself interval ms after the listener returns,
 * until stop clears running. start returns false, and does nothing, for a non-positive interval or
 * a null listener.
 */
package com.iqiyi.webcontainer.utils;

import android.os.Handler;
import android.os.Looper;

public class RepeatTimer {

    public interface TickListener {
        void onTick();
    }

    private Handler     handler  = null;
    private TickListener listener = null;

    private int     interval  = 100;
    private boolean running   = false;


    public RepeatTimer(TickListener listener) {
        this.listener = listener;
        this.handler = new Handler(Looper.myLooper());
    }


    private void tick() {
        if (!this.running) {
            return;
        }

        listener.onTick();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, this.interval);
    }


    public void stop() {
        this.running = false;
    }


    public boolean start(int interval) {
        boolean ok = true;
        if (interval > 0 && listener != null) {
            this.interval = interval;
            this.running = true;
            tick();

        } else {
            ok = false;
        }

        return ok;
    }
}
