/*
 * Parcelable creator for VerifyPhoneResult. createFromParcel hands the parcel to the result's
 * Parcel constructor, which restores only status, retry count, type, token and phone. newArray
 * returns an array of the requested size.
 */
package com.iqiyi.passportsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class VerifyPhoneResultCreator implements Parcelable.Creator<VerifyPhoneResult> {
	VerifyPhoneResultCreator() {
	}

	@Override
	public VerifyPhoneResult createFromParcel(Parcel source) {
		return this.readVerifyPhoneResult(source);
	}

	public VerifyPhoneResult readVerifyPhoneResult(Parcel source) {
		return new VerifyPhoneResult(source);
	}

	@Override
	public VerifyPhoneResult[] newArray(int size) {
		return this.newVerifyPhoneResultArray(size);
	}

	public VerifyPhoneResult[] newVerifyPhoneResultArray(int size) {
		return new VerifyPhoneResult[size];
	}
}
