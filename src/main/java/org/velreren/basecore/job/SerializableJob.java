/*
 * Adds a paused time and a queue priority to BaseJob, and records timing in which the paused time
 * is subtracted from the time spent waiting in the queue.
 */
package org.velreren.basecore.job;

import java.io.Serializable;

/**
 * Subclasses keep pausedTime and queuePriority only in memory, since both fields are transient.
 */
public abstract class SerializableJob<RequestParams, Result> extends
        BaseJob<RequestParams, Result> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected transient long pausedTime;
    protected transient int queuePriority;

    protected SerializableJob(String name, Class<Result> resultType) {
        super(name, resultType);
    }

    @Override
    public void markQueued() {
        this.startTime = System.currentTimeMillis();
    }

    public final int getQueuePriority() {
        return queuePriority;
    }

    public final long getPausedTime() {
        return pausedTime;
    }
    
    
    @Override
    public void markRunning() {
        this.execStartTime = System.currentTimeMillis();
    }

    @Override
    public void markFinished() {
        this.execEndTime = System.currentTimeMillis();

        // Example: queued at 1000 ms, started at 1500 with 200 ms paused, finished at 1800, gives
        // a wait of 300 and a run of 300; without markQueued first, startTime stays 0 and the wait
        // is measured from the epoch.
        long waitTime = execStartTime - startTime - pausedTime;
        long runTime =  execEndTime - execStartTime ;
        org.velreren.basecore.job.stats.JobTiming timing = new org.velreren.basecore.job.stats.JobTiming();
        timing.setTag(getTag());
        timing.setWaitTime(waitTime);
        timing.setRunTime(runTime);
        org.velreren.basecore.job.stats.JobStats.getInstance().record(timing);
    }

    

}
