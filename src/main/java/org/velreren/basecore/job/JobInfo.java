/*
 * Holds the queue record for one job, with its id, priority, name, attempt count, timing values
 * and the job itself, and runs the job for a given attempt. Equality and hashing come from the id
 * once one is assigned.
 */
package org.velreren.basecore.job;

public class JobInfo {

    protected Long id;
    protected String name;
    protected int priority;
    protected int attempt;
    protected long queueTime;
    protected long createTime;
    protected long duration;
    transient BaseJob job;

    /**
     * Starts with no id and attempt 0, takes the name from the job and stamps queueTime with
     * System.nanoTime.
     */
    public JobInfo(int priority, BaseJob job, long createTime, long duration) {
        this(null, priority, job.getName(), 0, job, System.nanoTime(), createTime, duration);
    }

    public JobInfo(Long id, int priority, String name, int attempt, BaseJob job, long queueTime, long createTime, long duration) {
        this.id = id;
        this.priority = priority;
        this.name = name;
        this.attempt = attempt;
        this.queueTime = queueTime;
        this.createTime = createTime;
        this.job = job;
        this.duration = duration;
    }

    /**
     * Result of runAttempt: success false tells the caller to re-queue the job; success true means
     * it is done, including a final failed attempt, where result stays null.
     */
    public static class ResultHolder {
        public boolean success;
        public Object result;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setAttempt(int attempt) {
        this.attempt = attempt;
    }

    public int getAttempt() {
        return attempt;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof JobInfo) {
            JobInfo other = (JobInfo) o;
            // Infos without an id are equal only to themselves, never to another info with a null
            // id.
            if (this.id != null && other.id != null) {
                return this.id.equals(other.id);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Infos with equal ids hash alike; setting the id changes the hash, so it must not change
        // while the info sits in a hash-based collection.
        if (id == null) {
            return super.hashCode();
        }
        return id.intValue();
    }

    public final ResultHolder run(int attempt) {
        return job.runAttempt(attempt);
    }

    public String getName() {
        return name;
    }

    public BaseJob getJob() {
        return job;
    }

    public long getQueueTime() {
        return queueTime;
    }

    public int getPriority() {
        return priority;
    }
}
