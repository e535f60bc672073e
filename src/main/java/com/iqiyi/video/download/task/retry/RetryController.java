package com.iqiyi.video.download.task.retry;

/**
 * Tells a retry loop whether it may try once more (for example, while its task still runs).
 */
public interface RetryController {

    boolean shouldRetry();
}
