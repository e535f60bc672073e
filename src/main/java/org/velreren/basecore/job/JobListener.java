/*
 * Notified with the job once that job has finished.
 */
package org.velreren.basecore.job;

public interface JobListener {
	void onJobFinished(BaseJob job);
}
