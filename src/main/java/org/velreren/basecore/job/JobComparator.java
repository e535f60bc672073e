/*
 * Orders jobs by creation time, oldest first, and leaves ties to the wrapped comparator.
 */
package org.velreren.basecore.job;

import java.util.Comparator;

public class JobComparator implements Comparator {
	final Comparator<JobInfo> delegate;

	public JobComparator(Comparator<JobInfo> delegate) {
		this.delegate = delegate;
	}

	@Override
	public int compare(Object he, Object that) {
		return compareJobs((JobInfo) he, (JobInfo) that);
	}

	public int compareJobs(JobInfo he, JobInfo that) {
		if (he.getCreateTime() < that.getCreateTime()) {        
			return -1;
			
		} else if (he.getCreateTime() > that.getCreateTime()) {
			return 1;
			
		} else {
	        return delegate.compare(he, that);    
		}
    }
}
