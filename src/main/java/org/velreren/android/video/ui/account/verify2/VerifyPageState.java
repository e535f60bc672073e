package org.velreren.android.video.ui.account.verify2;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The resend countdown of the code pages: counts down from 60, one step per second. Message 1
 * starts (and carries on) the countdown, message 2 stops it. The page is held weakly so a pending
 * countdown does not keep it reachable.
 */
public class VerifyPageState extends Handler {

    public interface VerifyPageListener {
        /** Seconds left: the first tick reports 59, the last 0. */
        void onCountDown(int left);

        /** The countdown ran out or was stopped: the send button may be used again. */
        default void resetSendButton() {
        }
    }

    private final WeakReference<VerifyPageListener> listenerRef;
    private int countdownSeconds = 60;

    public VerifyPageState(VerifyPageListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        VerifyPageListener listener = listenerRef.get();
        switch (msg.what) {
            case 1:
                if (countdownSeconds > 0) {
                    if (listener != null) {
                        listener.onCountDown(--countdownSeconds);
                        sendEmptyMessageDelayed(1, 1000);
                    }
                } else {
                    if (listener != null) {
                        listener.resetSendButton();
                    }
                    countdownSeconds = 60;
                }
                break;
            case 2:
                countdownSeconds = 60;
                removeMessages(1);
                if (listener != null) {
                    listener.resetSendButton();
                }
                break;
        }
        super.handleMessage(msg);
    }
}
