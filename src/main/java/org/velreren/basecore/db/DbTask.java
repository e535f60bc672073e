/*
 * Represents a unit of work whose outcome is reported once to a callback. Subclasses fill
 * resultCode and result in doInBackground, and later complete or notifyFailed delivers them.
 */
package org.velreren.basecore.db;

public abstract class DbTask
{
	public static interface Callback2
	{
		public void onResult(int resultCode, Object result);
	}

	/**
	 * Cleared after the first report, so complete and notifyFailed together invoke it at most
	 * once.
	 */
	private Callback2 callback;

	protected int resultCode;

	protected Object result;

	public DbTask(Callback2 callback)
	{
		this.callback = callback;
	}

	protected abstract void doInBackground();

	/**
	 * Runs the work on the calling thread and does not report the outcome itself.
	 */
	public void execute()
	{
		doInBackground();
	}

	public synchronized void complete()
	{
		if (callback != null)
		{
			callback.onResult(resultCode, result);
			callback = null;
		}
	}

	public synchronized void notifyFailed()
	{
		// 回调只触发一次，之后的回调被忽略
		if (callback != null)
		{
			// -1 marks failure, and null is passed as the result whatever doInBackground stored.
			callback.onResult(-1, null);
			callback = null;
		}
	}
}
