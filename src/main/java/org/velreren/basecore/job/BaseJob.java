package org.velreren.basecore.job;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.basecore.job.stats.JobStats;
import org.velreren.basecore.job.stats.JobTiming;
import org.velreren.basecore.utils.ExceptionLogger;

/**
 * Basic abstract class for executing some action job. It should be subclassed
 * by any class that wants to perform long-time jobs in vice thread. 
 */
public abstract class BaseJob<RequestParams, Result> {

	@SuppressLint("HandlerLeak")
	BaseJob(String name, Class<Result> resultType) {
		this.name = name;
		this.resultType = resultType;
		// useMainLooper is read here, while it still holds its initial false, so later changes do
		// not affect this handler.
		this.handler = new MessageHandler(useMainLooper) {
			@Override
			public void handle() {
				// handle() runs the pre-execute hook; handle(obj) delivers a result.
				onPreExecute();
			}

			@Override
			public void handle(Object obj) {
				deliverResult(obj);
			}
		};
	}

	protected boolean cancelled;

	private transient int priority;
	protected RequestParams[] params;

	protected int retryLimit = 3;
	// set the callback runs on main or work thread
	protected boolean useMainLooper = false;
	private boolean retryable = true;
	private String tag;
	protected long timeout;
	protected String name;
	protected String description;
	protected Class<Result> resultType;
	protected long startTime;
	protected long execStartTime;
	protected long execEndTime;

	private MessageHandler handler;
	private transient int runIndex;

	// Only the name is serialized.
	private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException {
		name = (String) stream.readObject();
	}

	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.writeObject(name);
	}

	@SuppressWarnings("unused")
	protected boolean shouldRetry(Throwable t) {
		return false;
	}

	public void markQueued() {
		this.startTime = System.currentTimeMillis();
	}

	public abstract Result compute(RequestParams... params) throws Throwable;

	public void onSuccess(Result result) {

	}

	/**
	 * Returns null when cancelled. success false means the caller should queue the job again.
	 * success true means do not requeue, either because compute succeeded or because the failure
	 * was final.
	 */
	public final JobInfo.ResultHolder runAttempt(int attempt) {
		if (cancelled) {
			return null;
		}

		this.runIndex = attempt;
		if (JobLogger.isEnabled()) {
			JobLogger.log("running job %s", getClass().getSimpleName());
		}

		JobInfo.ResultHolder resultHolder = new JobInfo.ResultHolder();

		try {
			markRunning();
			Result result = compute(params);
			resultHolder.success = true;
			resultHolder.result = result;
		} catch (Throwable t) {
			boolean willRetry = false;

			try {
				// In debug builds the failure is rethrown wrapped. The finally blocks still send
				// the failure callback and record timing.
				if (CoreLogs.Log2.isDebug()) {
					throw new RuntimeException(t);
				}

				// With retryLimit 3 and attempts counted from 0, attempts 0 to 2 may retry and
				// attempt 3 is final.
				willRetry = (attempt < getRetryLimit());

				// Only bother calling shouldRetry if this is NOT the
				// last attempt
				if (willRetry) {
					// Check with the implementation to see if it's OK to
					// re-run this job
					try {
						// If shouldRetry throws, willRetry stays true and the job is requeued.
						willRetry = shouldRetry(t);
					} catch (Throwable u) {
						JobLogger.log(u, "shouldReRunOnThrowable did throw an exception");
					}
				} else {
					// Fire an assert for development
					if (CoreLogs.Log2.isDebug()) {
						throw new RuntimeException(t);
					}
				}
			} finally {
				if (willRetry) {
					// Tell the caller that it should re-queue this job
					resultHolder.success = false;
				} else {
					try {
						// Only make a callback if the error occurred on the last
						// try
						if (isRetryable()) {
							// Code 2 with null data signals the final failure to the handler.
							handler.onResult(MessageHandler.FAILED, null);
						}

						// Tell the caller not to requeue it.
						resultHolder.success = true;
					} catch (Throwable u) {
						ExceptionLogger.log(u);
					}
				}
			}
		} finally {
			markFinished();
		}

		return resultHolder;
	}

	protected void onPreExecute() {

	}

	public final void deliverResult(Object result) {
		if (cancelled) {
			return;
		}

		// A non-null result of the wrong type is dropped without a callback. When resultType is
		// null, only null results reach onSuccess.
		if (result != null && resultType != null && resultType.isAssignableFrom(result.getClass())) {
			onSuccess((Result) result);
		} else if (result == null) {
			onSuccess(null);
		}
	}

	public final boolean isCancelled() {
		return false;
	}

	public final String getName() {
		return name;
	}

	public JobCallback getCallback() {
		return handler;
	}

	protected int getRetryLimit() {
		return retryLimit;
	}

	public void markRunning() {
		this.execStartTime = System.currentTimeMillis();
	}

	public void markFinished() {
		this.execEndTime = System.currentTimeMillis();

		// If markQueued was never called, startTime is 0 and the wait equals the wall-clock time
		// in milliseconds.
		long waitTime = execStartTime - startTime;
		long runTime =  execEndTime - execStartTime ;
	
		JobTiming timing = new JobTiming();
		timing.setTag(getTag());
		timing.setWaitTime(waitTime);
		timing.setRunTime(runTime);
		JobStats.getInstance().record(timing);
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}

	public boolean isRetryable() {
		return retryable;
	}

	public void setRetryable(boolean retryable) {
		this.retryable = retryable;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
