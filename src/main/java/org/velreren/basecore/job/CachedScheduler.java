/*
 * Wraps another Scheduler and remembers its total job count and its cached count, so repeated
 * queries can skip the delegate. The total is fetched lazily and goes down by one on each
 * successful poll. removeJob, getWaitTime and getRunTime clear both remembered values before
 * forwarding. While the remembered total is zero, countJobs and pollJob answer 0 and null without
 * asking the delegate.
 */
package org.velreren.basecore.job;

import java.util.Collection;

/**
 * Scheduler that caches the job count and the cached count of its delegate.
 */
public class CachedScheduler implements Scheduler {

	/**
	 * A null field means the value is unknown and must be fetched from the delegate.
	 */
	private static class Counts {
		Integer count;
		CachedCount cached;
		
		public void reset() {
			count = null;
			cached = null;
		}

		private static class CachedCount {
			Long value;
			boolean cellularAllowed;

			private CachedCount(boolean cellularAllowed, Long value) {
				this.value = value;
				this.cellularAllowed = cellularAllowed;
			}

			private boolean matches(boolean cellularAllowed) {
				return this.cellularAllowed == cellularAllowed;
			}

			public void update(boolean cellularAllowed, Long value) {
				this.value = value;
				this.cellularAllowed = cellularAllowed;
			}
		}
	}

	private Counts counts;

	Scheduler delegate;

	public CachedScheduler(Scheduler delegate) {
		this.delegate = delegate;
		counts = new Counts();
	}

	@Override
	public int getCount() {
		if (counts.count == null) {
			counts.count = delegate.getCount();
		}

		return counts.count;
	}

	@Override
	public int countJobs(boolean isConnected, Collection<String> excludedGroups) {
		if (counts.count == null || counts.count.intValue() >= 1) {
			int count = delegate.countJobs(isConnected, excludedGroups);
			// getCount only fetches when nothing is remembered, so a zero result refreshes the
			// total just in that case.
			if (count == 0) {
				getCount();
			}

			return count;
		} else {
			return 0;
		}
	}

	@Override
	public JobInfo pollJob(boolean isConnected, Collection<String> excludedGroups) {
		// Example: with a remembered total of 2, two polls that return jobs bring it to 0, after
		// which this branch is skipped until a reset.
		if (counts.count == null || counts.count.intValue() >= 1) {
			JobInfo job = delegate.pollJob(isConnected, excludedGroups);
			if (job == null) {
				getCount();
			} else if (counts.count != null) {
				counts.count--;
			}

			return job;
		} else {
			return null;
		}
	}

	@Override
	public void removeJob(JobInfo job) {
		counts.reset();
		delegate.removeJob(job);
	}

	@Override
	public Long getCachedCount(boolean iscellularAllowed) {	
		// Only one flag value is kept: asking with the other flag refetches and overwrites the
		// stored result.
		if (counts.cached == null) {
			counts.cached = new Counts.CachedCount(iscellularAllowed, delegate.getCachedCount(iscellularAllowed));
		} else if (!counts.cached.matches(iscellularAllowed)) {
			counts.cached.update(iscellularAllowed, delegate.getCachedCount(iscellularAllowed));
		}

		return counts.cached.value;
	}

	@Override
	public long getWaitTime(JobInfo job) {
		counts.reset();
		return delegate.getWaitTime(job);
	}

	@Override
	public long getRunTime(JobInfo job) {
		counts.reset();
		return delegate.getRunTime(job);
	}

}
