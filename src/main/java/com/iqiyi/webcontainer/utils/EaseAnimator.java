/*
 * Animates a float from a start value to an end value with a quintic ease-out, driven by a
 * RepeatTimer ticking every 16 ms on the calling thread's looper. It reports onStart, then
 * onUpdate on each tick, then onFinish, or onCancel if it is stopped early.
 */
package com.iqiyi.webcontainer.utils;

public class EaseAnimator implements RepeatTimer.TickListener {
    public interface Listener {
        void onStart();
        void onUpdate(float dValue);
        void onFinish();
        void onCancel();
    }


    private Listener    listener  = null;

    private RepeatTimer timer     = null;
    private float       startValue  = 0;
    private float       endValue    = 0;
    private int         frameCount   = 0;
    private int         currentFrame = 0;


    public EaseAnimator(Listener listener) {
        this.listener = listener;
    }


    public void cancel() {
        if (timer != null) {
            timer.stop();
            timer = null;

            if (listener != null) {
                listener.onCancel();
            }
        }
    }


    public void start(float startValue, float endValue, int duration) {
        cancel();

        currentFrame = 0;
        // Frames are counted at 20 ms each, so a duration of 100 gives 5 frames. Ticks then run
        // for currentFrame 0 through 5, six updates in all, and the last one is exactly endValue.
        frameCount = (int)java.lang.Math.ceil(duration / 20.0);
        this.startValue = startValue;
        this.endValue = endValue;

        if (listener != null) {
            listener.onStart();
        }

        timer = new RepeatTimer(this);
        // The first tick runs inside timer.start, so onUpdate(startValue) reaches the listener
        // right after onStart.
        timer.start(16);
    }


    @Override
    public void onTick() {
        // quintic ease-out over the frame progress
        float t = frameCount > 0 ? (float) currentFrame / frameCount - 1 : 0;
        currentFrame++;
        float value = this.startValue  +  (this.endValue - this.startValue) * (t * (t * t * t * t) + 1);

        if (listener != null) {
            listener.onUpdate(value);
        }

        if (currentFrame > frameCount) {
            if (timer != null) {
                timer.stop();
                timer = null;
            }

            if (listener != null) {
                listener.onFinish();
            }
        }
    }
}
