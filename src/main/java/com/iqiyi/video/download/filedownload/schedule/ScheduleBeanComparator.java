/*
 * Sorts schedule beans in descending order: higher groupPriority first, and within an equal group,
 * higher priority first. A null on either side compares equal.
 */
package com.iqiyi.video.download.filedownload.schedule;

import com.iqiyi.video.download.task.executor.TaskComparator;

import org.velreren.video.module.download.exbean.ScheduleBean;

public class ScheduleBeanComparator implements TaskComparator<ScheduleBean> {

    @Override
    public int compare(ScheduleBean lhs, ScheduleBean rhs) {
        if (lhs == null || rhs == null) {
            return 0;
        }
        if (lhs.groupPriority == rhs.groupPriority) {
            // For example, lhs 5 and rhs 3 give -2, so lhs sorts first.
            return rhs.priority - lhs.priority;
        } else {
            return rhs.groupPriority - lhs.groupPriority;
        }
    }
}
