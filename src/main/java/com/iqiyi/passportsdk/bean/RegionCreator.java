package com.iqiyi.passportsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class RegionCreator implements Parcelable.Creator<Region> {
	RegionCreator() {
	}

	@Override
	public Region createFromParcel(Parcel source) {
		return this.readRegion(source);
	}

	public Region readRegion(Parcel source) {
		// Java evaluates arguments left to right, so the three reads come back as name, area code,
		// pinyin.
		return new Region(source.readString(), source.readString(), source.readString());
	}

	@Override
	public Region[] newArray(int size) {
		return this.newRegionArray(size);
	}

	public Region[] newRegionArray(int size) {
		return new Region[size];
	}
}
