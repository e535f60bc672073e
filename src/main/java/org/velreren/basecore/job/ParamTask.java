package org.velreren.basecore.job;

/**
 * Basic abstract class for executing some action asynchronously. 
 * It should be subclassed by any class that wants to perform long-time jobs in vice thread. 
 */
public abstract class ParamTask<RequestParams, Result> extends
		SerializableJob<RequestParams, Result> {
	/**
	 * Creates a new asynchronous task with an empty name.
	 * @param resultType gives class instance inside generic to do unwrapping
	 */
	protected ParamTask(Class<Result> resultType) {
		// Starts with an empty name; withName can replace it before dispatch.
		super("", resultType);
	}

	/**
	 * Executes the task with the specified parameters. 
	 * When no parameters are given, the previously set ones are kept.
	 *
	 * @param params The parameters of the task.
	 * @return the value returned by the dispatcher
	 */
	public final long execute(RequestParams... params) {
		// Null or empty params keep the previous ones, so a task can be re-executed with the same
		// arguments.
		if (params != null && params.length != 0) {
			this.params = params;
		}

		return JobDispatcher.dispatch(this);
	}

	/**
	 * set job run priority
	 */
	public final ParamTask<RequestParams, Result> withPriority(int priority) {
		// This writes queuePriority, the value getQueuePriority returns, and leaves getPriority unchanged.
		this.queuePriority = priority;

		return this;
	}

	public final ParamTask<RequestParams, Result> withPausedTime(long pausedTime) {
		// The value is subtracted from the wait time recorded in markFinished.
		this.pausedTime = pausedTime;
		return this;
	}

	/**
	 * set job instance name
	 */
	public final ParamTask<RequestParams, Result> withName(String name) {
		this.name = name;
		return this;
	}

	/**
	 * set job description
	 */
	public final ParamTask<RequestParams, Result> withDescription(String description) {
		this.description = description;

		return this;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	public void onSuccess(Result result) {

	}

	@Override
	protected boolean shouldRetry(Throwable e) {

		// No retries by default; override to re-run failed attempts.
		return false;
	}
	
	@Override
	public void markRunning() {
		super.markRunning();
	}
	
	@Override
	public void markFinished() {
		super.markFinished();
	}
	
	@Override
	public void markQueued() {
		super.markQueued();
	}
}
