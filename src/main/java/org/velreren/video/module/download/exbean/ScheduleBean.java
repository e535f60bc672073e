/*
 * Serializable scheduling settings: an enabled switch plus an item priority and a group priority.
 * toString reports only the two priorities, not enabled.
 */
package org.velreren.video.module.download.exbean;

import java.io.Serializable;

public class ScheduleBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps instances serialized earlier readable after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 6878404336225862966L;
    public boolean enabled;
    public int priority;
    public int groupPriority;

    public ScheduleBean() {
    }

    public String toString() {
        return "ScheduleBean{" + "prority=" + this.priority + ", groupPriority=" + this.groupPriority + '}';
    }

}
