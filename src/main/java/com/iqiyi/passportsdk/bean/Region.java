package com.iqiyi.passportsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Region implements Parcelable {

    public String name;
    public String areaCode;
    public String pinyin;

    public Region(String name, String areaCode) {
        this.name = name;
        this.areaCode = areaCode;
    }

    public Region(String name, String areaCode, String pinyin) {
        this(name, areaCode);
        this.pinyin = pinyin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes name, area code, pinyin in that order. RegionCreator reads them back in the same order,
        // so the two must change together.
        dest.writeString(this.name);
        dest.writeString(this.areaCode);
        dest.writeString(this.pinyin);
    }

    public static final Parcelable.Creator<Region> CREATOR = new RegionCreator();
}
