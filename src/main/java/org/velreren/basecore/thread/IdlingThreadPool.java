/*
 * A ThreadPoolExecutor that, after each task, marks itself idle and wakes threads waiting on its
 * lock once the work queue is empty.
 */
package org.velreren.basecore.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class IdlingThreadPool extends ThreadPoolExecutor{

    public IdlingThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                            TimeUnit unit,
                            BlockingQueue<Runnable> workQueue,
                            ThreadFactory threadFactory){

        super(corePoolSize,maximumPoolSize,keepAliveTime,
                unit,workQueue,threadFactory);
    }

    private boolean idle = false;
    private Object lock = new Object();

    @Override
    protected void afterExecute( Runnable r, Throwable t){

        super.afterExecute(r,t);
        synchronized (lock){
            // Only queued tasks are checked; tasks still running on other threads do not block
            // setting the flag.
            if(getQueue().size() == 0){
                idle = true;
                lock.notifyAll();
            }
        }
    }
}
