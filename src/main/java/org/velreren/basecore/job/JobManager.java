/*
 * Carries the settings for a pool of job threads: a name, pool sizes, queue capacity and retry
 * limit. It is built only through Builder, whose build call attaches a ThreadPool made from the
 * manager itself. Defaults are 5 core threads, 15 maximum, queue capacity 0 and 3 retries.
 */
package org.velreren.basecore.job;

public class JobManager {

    /**
     * Static, so enableDebug on any builder turns it on for every manager.
     */
    public static boolean debug = false;

    private String name = "default_job_manager";
    private int corePoolSize = 5;
    private int queueCapacity = 0;
    private int maxPoolSize = 15;
    private int retryLimit = 3;
    private ThreadPool pool;
    private JobListener listener;

    private JobManager() {

    }

    public String getName() {

        return name;
    }

    public ThreadPool getPool() {

        return pool;
    }

    public JobListener getListener() {
        return listener;
    }

    public int getMaxPoolSize() {
        return maxPoolSize;
    }

    public int getCorePoolSize() {
        return corePoolSize;
    }

    public int getQueueCapacity() {
        return queueCapacity;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public static final class Builder {

        /**
         * The builder keeps one manager, so setters called after build still change the manager
         * already returned.
         */
        private JobManager manager;

        public Builder() {
            manager = new JobManager();
        }

        public Builder enableDebug() {
            debug = true;
            return this;
        }

        public Builder setMaxPoolSize(int maxPoolSize) {
            manager.maxPoolSize = maxPoolSize;
            return this;
        }

        public Builder setCorePoolSize(int corePoolSize) {
            manager.corePoolSize = corePoolSize;
            return this;
        }

        public Builder setQueueCapacity(int queueCapacity) {
            manager.queueCapacity = queueCapacity;
            return this;
        }

        public Builder setRetryLimit(int retryLimit) {

            manager.retryLimit = retryLimit;
            return this;
        }

        public JobManager build() {
            // The pool is created once; calling build again returns the same manager and pool.
            if (manager.pool == null) {
                manager.pool = new ThreadPool(manager);
            }
            return manager;
        }

    }

}
