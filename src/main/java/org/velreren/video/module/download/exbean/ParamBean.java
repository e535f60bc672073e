/*
 * Holds download request parameters and carries them across Android Parcel boundaries.
 * writeToParcel flattens the fields, and CREATOR rebuilds an instance through the protected Parcel
 * constructor. Both sides must handle the same fields in the same order, because a Parcel stores
 * values without names.
 */
package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;

public class ParamBean implements Parcelable {
    /**
     * Android finds this static field by its name when unparcelling the class. Its two extra
     * helper methods only forward to the Parcel constructor and to array allocation.
     */
    public static final Creator<ParamBean> CREATOR = new Creator<ParamBean>() {
        @Override
        public ParamBean createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public ParamBean[] newArray(int size) {
            return newArrayOf(size);
        }

        public ParamBean fromParcel(Parcel parcel) {
            return new ParamBean(parcel);
        }

        public ParamBean[] newArrayOf(int size) {
            return new ParamBean[size];
        }
    };
    public int count;
    public String desc;
    public String extra;
    public int flags;
    public String imageUrl;
    public String key;
    public String label;
    public String language;
    public String path;
    public int priority;
    public String source;
    public int sort;
    public String tag;
    public String title;
    public String token;
    public String url;
    public long timestamp;
    public int type;
    public int mode;
    public ParamBean() {
    }
    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on only one side shifts every later read onto the wrong value, or onto the wrong
     * type.
     */
    protected ParamBean(Parcel parcel) {
        this.title = parcel.readString();
        this.path = parcel.readString();
        this.key = parcel.readString();
        this.url = parcel.readString();
        this.imageUrl = parcel.readString();
        this.type = parcel.readInt();
        this.extra = parcel.readString();
        this.mode = parcel.readInt();
        this.priority = parcel.readInt();
        this.count = parcel.readInt();
        this.label = parcel.readString();
        this.tag = parcel.readString();
        this.flags = parcel.readInt();
        this.desc = parcel.readString();
        this.sort = parcel.readInt();
        this.language = parcel.readString();
        this.source = parcel.readString();
        this.timestamp = parcel.readLong();
        this.token = parcel.readString();
    }

    /**
     * Zero tells Android that the flattened form contains no special objects such as file
     * descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The flags parameter is the Parcelable write-flags argument and is ignored here; the instance
     * field this.flags is written separately, as an ordinary int.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.title);
        parcel.writeString(this.path);
        parcel.writeString(this.key);
        parcel.writeString(this.url);
        parcel.writeString(this.imageUrl);
        parcel.writeInt(this.type);
        parcel.writeString(this.extra);
        parcel.writeInt(this.mode);
        parcel.writeInt(this.priority);
        parcel.writeInt(this.count);
        parcel.writeString(this.label);
        parcel.writeString(this.tag);
        parcel.writeInt(this.flags);
        parcel.writeString(this.desc);
        parcel.writeInt(this.sort);
        parcel.writeString(this.language);
        parcel.writeString(this.source);
        parcel.writeLong(this.timestamp);
        parcel.writeString(this.token);
    }
}
