package org.velreren.basecore.job;

import android.os.Handler;
import android.os.Looper;

/**
 * A job's callback: code 0 runs handle() (before the job runs), any other code hands its data to
 * handle(Object) (1 = result, 2 = final failure with null). With useMainLooper the calls are
 * posted to the main thread, else they run on the calling thread.
 */
public abstract class MessageHandler implements JobCallback {
    public static final int PRE_EXECUTE = 0;
    public static final int RESULT = 1;
    public static final int FAILED = 2;

    private final Handler handler;

    public MessageHandler(boolean useMainLooper) {
        handler = useMainLooper ? new Handler(Looper.getMainLooper()) : null;
    }

    public abstract void handle();

    public abstract void handle(Object obj);

    @Override
    public void onResult(final int resultCode, final Object data) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (resultCode == PRE_EXECUTE) {
                    handle();
                } else {
                    handle(data);
                }
            }
        };
        if (handler != null) {
            handler.post(r);
        } else {
            r.run();
        }
    }
}
