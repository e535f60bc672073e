/*
 * Carries a play-record change as an event-bus message, writing a data key and an RC record into a
 * Parcel after the fields its base class writes.
 */
package org.velreren.video.module.event.playrecord;

import android.os.Parcel;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;
import org.velreren.video.module.playrecord.exbean.RC;

public class RCDataChangeEvent extends BaseEventBusMessageEvent<RCDataChangeEvent> {

    private String dataKey;

    private RC rc;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.dataKey);
        // The read side must take these values back in this same order: base fields, key, then
        // record.
        dest.writeParcelable(this.rc, flags);
    }
}
