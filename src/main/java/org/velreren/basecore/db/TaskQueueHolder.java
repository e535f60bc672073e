/*
 * Creates and starts the shared worker thread on the first enqueue; later calls reuse it.
 */
package org.velreren.basecore.db;

/**
 * 保存一个单例的{@link TaskQueue}，往队列中添加相应的{@link DbTask}
 */
public class TaskQueueHolder
{
	private static Object lock = new Object();

	private static TaskQueue queue;

	private static void ensureStarted()
	{
		// The lock ensures concurrent first calls start only one thread.
		synchronized (lock)
		{
			if (queue == null)
			{
				queue = new TaskQueue();
				queue.start();
			}
		}
	}

	public static void enqueue(DbTask task)
	{
		ensureStarted();
		queue.enqueue(task);
	}
}
