package com.iqiyi.passportsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Region implements Parcelable {

    public String regionCode;
    public String regionName;
    public String regionAlias;

    public Region(String regionCode, String regionName) {
        this.regionCode = regionCode;
        this.regionName = regionName;
    }

    public Region(String regionCode, String regionName, String regionAlias) {
        this(regionCode, regionName);
        this.regionAlias = regionAlias;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes code, name, alias in that order. RegionCreator reads them back in the same order,
        // so the two must change together.
        dest.writeString(this.regionCode);
        dest.writeString(this.regionName);
        dest.writeString(this.regionAlias);
    }

    public static final Parcelable.Creator<Region> CREATOR = new RegionCreator();
}
