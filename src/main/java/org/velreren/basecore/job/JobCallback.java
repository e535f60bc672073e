/*
 * Receives a job's result code together with any result data.
 */
package org.velreren.basecore.job;

public interface JobCallback {
    void onResult(int resultCode, Object data);
}
