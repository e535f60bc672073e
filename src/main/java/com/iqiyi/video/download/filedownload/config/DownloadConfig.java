/*
 * Holds a business id, priority and retry count that can only be set through the nested Builder;
 * any value not set stays 0.
 */
package com.iqiyi.video.download.filedownload.config;

/**
 * 文件名：DownloadConfig
 *
 */

public class DownloadConfig {
    private int bizId;
    private int priority;
    private int retryCount;

    public int getBizId() {
        return bizId;
    }

    public int getPriority() {
        return priority;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public static final class Builder {
        /**
         * Each builder owns a single instance and build() returns that same instance rather than a
         * copy, so setters called after build() still change the config already returned.
         */
        private DownloadConfig config = new DownloadConfig();

        /**
         * 业务id
         */
        public Builder setBizId(int bizId) {
            config.bizId = bizId;

            return this;
        }

        public DownloadConfig build() {

            return config;
        }

        /**
         * 可选 业务优先级
         */
        public Builder setPriority(int priority) {
            config.priority = priority;
            return this;
        }

        /**
         * 可选 重试次数
         */
        public Builder setRetryCount(int retryCount) {
            config.retryCount = retryCount;
            return this;
        }
    }


}
