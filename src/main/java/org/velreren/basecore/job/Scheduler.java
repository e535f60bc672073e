package org.velreren.basecore.job;

import java.util.Collection;

/**
 * A store of queued jobs that hands them out one by one.
 */
public interface Scheduler {
    int getCount();

    int countJobs(boolean isConnected, Collection<String> excludedGroups);

    JobInfo pollJob(boolean isConnected, Collection<String> excludedGroups);

    void removeJob(JobInfo job);

    Long getCachedCount(boolean cellularAllowed);

    long getWaitTime(JobInfo job);

    long getRunTime(JobInfo job);
}
