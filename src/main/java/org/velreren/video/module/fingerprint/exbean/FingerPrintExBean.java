/*
 * Message bean for the fingerprint module, carrying an action code plus a context and listener
 * held only in memory. Parceling writes just the base-class fields, so the context and listener do
 * not survive a Parcel round trip.
 */
package org.velreren.video.module.fingerprint.exbean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

public class FingerPrintExBean extends ModuleBean implements Parcelable {

	/** 上下文 */
	public Context context;

	public FingerPrintListener listener;

	public FingerPrintExBean(int action) {
		super();
		// keep actions whose high bits are already set, otherwise tag them with the fingerprint module bits
		if (isValidAction(action)) {
			mAction = action;
		} else {
			// Example: action 3 has no bits above bit 21, so it becomes 0x2c00003.
			mAction = 0x2c00000 | action;
		}
	}

	private boolean isValidAction(int action) {
		// True when any bit above the low 22 is set. For a negative action the masked value is
		// negative, so the check fails and the module bits are ORed in.
		return (action & ~0x3fffff) > 0;
	}

	protected FingerPrintExBean(Parcel in) {
		super(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

	public static final Creator<FingerPrintExBean> CREATOR = new Creator<FingerPrintExBean>() {
		@Override
		public FingerPrintExBean createFromParcel(Parcel in) {
			return new FingerPrintExBean(in);
		}

		@Override
		public FingerPrintExBean[] newArray(int size) {
			return new FingerPrintExBean[size];
		}
	};

}
