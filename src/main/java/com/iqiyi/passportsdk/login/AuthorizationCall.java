package com.iqiyi.passportsdk.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the authorization page is asked to do (sent as the INTENT_LOGINCALL extra and kept in
 * LoginState): the page type, the action code and its data (QR code, value, url, caller...).
 */
public class AuthorizationCall implements Parcelable {
    public int type;
    public int action;
    public String qrCode;
    public String value;
    public String extra;
    public String url;
    public String data;
    public String param;
    public String message;
    public String title;
    public String iconUrl;

    public AuthorizationCall() {
    }

    protected AuthorizationCall(Parcel in) {
        type = in.readInt();
        action = in.readInt();
        qrCode = in.readString();
        value = in.readString();
        extra = in.readString();
        url = in.readString();
        data = in.readString();
        param = in.readString();
        message = in.readString();
        title = in.readString();
        iconUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(action);
        dest.writeString(qrCode);
        dest.writeString(value);
        dest.writeString(extra);
        dest.writeString(url);
        dest.writeString(data);
        dest.writeString(param);
        dest.writeString(message);
        dest.writeString(title);
        dest.writeString(iconUrl);
    }

    public static final Creator<AuthorizationCall> CREATOR = new Creator<AuthorizationCall>() {
        @Override
        public AuthorizationCall createFromParcel(Parcel in) {
            return new AuthorizationCall(in);
        }

        @Override
        public AuthorizationCall[] newArray(int size) {
            return new AuthorizationCall[size];
        }
    };
}
