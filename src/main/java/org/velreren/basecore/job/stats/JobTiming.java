/*
 * Holds the tag, wait time and run time of one job, set through setters, and orders timings by
 * wait time so that sorting puts the longest-waiting job first; toString formats all three fields.
 */
package org.velreren.basecore.job.stats;

import android.support.annotation.NonNull;

public class JobTiming implements Comparable {

    private long executionTime;

    private long waitTime;

    private String tag;

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setRunTime(long executionTime) {
        this.executionTime = executionTime;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // Casts the argument, so comparing with anything other than a JobTiming throws
        // ClassCastException.
        return compareByWaitTime((JobTiming) o);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("jobName='").append(tag).append('\'');
        sb.append(", waitTime=").append(waitTime);
        sb.append(", excutionTime=").append(executionTime);
        return sb.toString();
    }

    // Orders jobs by wait time, longest wait first.
    public int compareByWaitTime(@NonNull JobTiming o) {
        // Example: this wait 5 and other wait 9 give 4, a positive result, so the other job sorts
        // earlier.
        return (int) (o.waitTime - this.waitTime);
    }
}
