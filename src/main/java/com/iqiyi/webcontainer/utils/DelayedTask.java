/*
 * Runs a callback once after a delay on the calling thread's looper. cancel clears the callback,
 * so the posted runnable then finds null and does nothing. A null callback posts nothing and
 * returns null.
 */
package com.iqiyi.webcontainer.utils;

public class DelayedTask {
    public interface Callback2 {
        void run();
    }



    public static DelayedTask schedule(long delayTime, Callback2 ccb) {
        if (ccb != null) {
            final DelayedTask task = new DelayedTask();

            task.callback = ccb;

            HandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (task.callback != null) {
                        task.callback.run();
                    }
                }
            }, delayTime);

            return task;
        }

        return null;
    }


    public Callback2 callback = null;


    public void cancel() {
        this.callback = null;
    }
}
