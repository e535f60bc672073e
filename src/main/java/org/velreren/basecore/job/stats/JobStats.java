/*
 * Holds one shared list of job timings, created lazily on first request, to which threads append
 * records under the instance lock.
 */
package org.velreren.basecore.job.stats;

import java.util.ArrayList;
import java.util.List;

public class JobStats {
    /**
     * Volatile so the unlocked null check never sees a half-built object.
     */
    private static volatile JobStats instance = null;

    private List<JobTiming> jobs = new ArrayList<JobTiming>();
    private int count = 0;

    private JobStats() {
    }

    public static JobStats getInstance() {
        if (instance == null) {
            synchronized (JobStats.class) {
                if (instance == null) {
                    instance = new JobStats();
                }
            }
        }

        return instance;
    }

    public synchronized void record(JobTiming job) {
        jobs.add(job);
        count++;
    }
}
