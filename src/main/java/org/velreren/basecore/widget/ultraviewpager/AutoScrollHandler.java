/*
 * Runs a repeating tick on this handler's thread. start() queues one delayed message, and each
 * delivery calls onTick and queues the next one after intervalMillis, so the ticks go on until
 * stop() clears the queue. The idle flag makes repeated start or stop calls do nothing.
 */
package org.velreren.basecore.widget.ultraviewpager;

import android.os.Handler;
import android.os.Message;

class AutoScrollHandler extends Handler {
    OnTickListener listener;
    long intervalMillis;
    boolean idle = true;
    static final int WHAT_AUTO_SCROLL = 1000;

    interface OnTickListener {
        void onTick();
    }

    AutoScrollHandler(OnTickListener listener, long intervalMillis) {
        this.listener = listener;
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void handleMessage(Message msg) {
        if (WHAT_AUTO_SCROLL == msg.what) {
            if (listener != null) {
                listener.onTick();
            }
            sendEmptyMessageDelayed(WHAT_AUTO_SCROLL, intervalMillis);
        }
    }

    public void start() {
        if (idle) {
            // Pending messages are cleared first so that only one chain of ticks is ever running.
            removeCallbacksAndMessages(null);
            sendEmptyMessageDelayed(WHAT_AUTO_SCROLL, intervalMillis);
            idle = false;
        }
    }

    public void setListener(OnTickListener listener) {
        this.listener = listener;
    }

    public void stop() {
        if (!idle) {
            removeCallbacksAndMessages(null);
            // stop() drops the listener, so setListener must be called again before ticks after a
            // restart reach anyone.
            listener = null;
            idle = true;
        }
    }

}
