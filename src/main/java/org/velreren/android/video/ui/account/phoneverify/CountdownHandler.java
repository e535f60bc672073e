/*
 * Runs a once-per-second countdown on a Handler. Message 1 lowers the count, reports the new value
 * and re-posts itself one second later. When the count is already zero, message 1 reports the end
 * and resets the count to 60, while message 2 cancels at once.
 */
package org.velreren.android.video.ui.account.phoneverify;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CountdownHandler extends Handler{
    public interface CountdownListener {
        void onCountdownTick(int left);
        void onCountdownFinished();
    }

    /**
     * Only a weak reference is held. If the listener is collected, message 1 neither reports nor
     * re-posts, so the chain stops without resetting the count.
     */
    WeakReference<CountdownListener> listenerRef;
    int countdownSeconds = 60;

    public CountdownHandler(CountdownListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // one countdown tick
                if(countdownSeconds > 0){
                    if (listenerRef.get() != null) {
                        // The count is lowered before it is reported, so a run starting at 60
                        // reports 59 down to 0. The finish call comes one tick after 0.
                        listenerRef.get().onCountdownTick(--countdownSeconds);
                        sendEmptyMessageDelayed(1, 1000);
                    }
                } else {
                    if (listenerRef.get() != null) {
                        listenerRef.get().onCountdownFinished();
                    }
                    countdownSeconds = 60;
                }
                break;
            case 2: // stop the countdown
                countdownSeconds = 60;
                // Removes any pending tick so the chain cannot resume after a stop.
                removeMessages(1);
                if (listenerRef.get() != null) {
                    listenerRef.get().onCountdownFinished();
                }
                break;
        }
        super.handleMessage(msg);
    }
}
