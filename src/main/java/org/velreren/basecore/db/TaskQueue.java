/*
 * Worker thread that runs queued DbTasks one at a time in FIFO order. It posts each outcome to a
 * Handler on the main looper, so callbacks run on the main thread. A normal return sends message
 * 1, which calls complete, and a RuntimeException sends message 2, which calls notifyFailed.
 */
package org.velreren.basecore.db;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.Queue;

import org.velreren.basecore.utils.ExceptionLogger;

public class TaskQueue extends Thread
{
	private static final Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:// success
				((DbTask) msg.obj).complete();
				break;
			case 2:// failed
				((DbTask) msg.obj).notifyFailed();
				break;
			}
		}
	};

	private Queue<DbTask> queue = new LinkedList<DbTask>();
	private boolean quit = false;

	public TaskQueue()
	{
		super("AsyncTaskQueue");
	}

	@Override
	public void run()
	{
		try
		{
			while (!quit)
			{
				DbTask task = null;
				synchronized (queue)
				{
					if (queue.isEmpty())
					{
						// Waits while holding the queue lock, then loops back to recheck quit and
						// the queue rather than assuming a task arrived.
						queue.wait();
						continue;
					}
					else
					{
						task = queue.poll();
					}
				}

				try
				{
					task.execute();
				}
				catch (RuntimeException e)
				{
					ExceptionLogger.log(e);
					// The loop continues with the next task, so one failing task does not stop the
					// worker.
					handler.obtainMessage(2, task).sendToTarget();
					continue;
				}
				// Drops any pending failure message for this task before posting success.
				handler.removeMessages(2,task);
				handler.obtainMessage(1, task).sendToTarget();
			}
		}
		catch (InterruptedException ie)
		{
			ExceptionLogger.log(ie);
			// Restores the interrupt flag; the loop has already exited, so the thread ends.
			Thread.currentThread().interrupt();
		}
	}

	public void enqueue(DbTask task)
	{
		synchronized (queue)
		{
			queue.offer(task);
			// Wakes the worker if it is blocked in wait.
			queue.notifyAll();
		}
	}
	
}
