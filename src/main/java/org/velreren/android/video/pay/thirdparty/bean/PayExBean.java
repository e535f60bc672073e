/*
 * Carries payment request and result fields between components as a `ModuleBean` that can be
 * written to a `Parcel`. The parcel constructor reads the superclass state first and then each
 * field, in exactly the order `writeToParcel` writes them. Any change to one side needs the same
 * change to the other, or every later field is read from the wrong slot. `context` is not
 * parceled.
 */
package org.velreren.android.video.pay.thirdparty.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.Pools;

import org.velreren.video.module.icommunication.ModuleBean;

public class PayExBean extends ModuleBean implements Parcelable {
    private static final Pools.SynchronizedPool<PayExBean> POOL = new Pools.SynchronizedPool<>(5);

    /**
     * Not written to the parcel, so a bean rebuilt through `CREATOR` has a null context.
     */
    public Context context = null;

    /**
     * Stays -1 until a result is set.
     */
    public int resultCode = -1;
    public String title = "";
    public String subtitle = "";
    public String price = "";
    public String payUrl = "";
    public String partnerId = "";
    public String orderNo = "";
    public String tradeNo = "";
    public String signature = "";
    public String notifyUrl = "";
    public String channel = "";
    public String callbackUrl = "";
    /**
     * `message` and `payType` have no default and are null unless assigned or read from a parcel.
     */
    public String message;
    public boolean showResult = false;
    public String extra = "";
    public String payType;

    protected PayExBean(Parcel in) {
        // Must come first because `super.writeToParcel` writes the `ModuleBean` part before this
        // class's fields.
        super(in);
        resultCode = in.readInt();
        orderNo = in.readString();
        tradeNo = in.readString();
        signature = in.readString();
        title = in.readString();
        subtitle = in.readString();
        price = in.readString();
        // A boolean travels as one byte, and any nonzero value reads as true.
        showResult = in.readByte() != 0x00;
        payUrl = in.readString();
        partnerId = in.readString();
        notifyUrl = in.readString();
        channel = in.readString();
        callbackUrl = in.readString();
        message = in.readString();
        payType = in.readString();
        extra = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(resultCode);
        dest.writeString(orderNo);
        dest.writeString(tradeNo);
        dest.writeString(signature);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(price);
        dest.writeByte((byte) (showResult ? 0x01 : 0x00));
        dest.writeString(payUrl);
        dest.writeString(partnerId);
        dest.writeString(notifyUrl);
        dest.writeString(channel);
        dest.writeString(callbackUrl);
        dest.writeString(message);
        dest.writeString(payType);
        dest.writeString(extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static `CREATOR` to rebuild beans from a parcel, using the protected
     * constructor.
     */
    public static final Parcelable.Creator<PayExBean> CREATOR = new Parcelable.Creator<PayExBean>() {
        @Override
        public PayExBean createFromParcel(Parcel in) {
            return new PayExBean(in);
        }

        @Override
        public PayExBean[] newArray(int size) {
            return new PayExBean[size];
        }
    };
}
