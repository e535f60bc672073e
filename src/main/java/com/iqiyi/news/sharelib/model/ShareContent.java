/*
 * A base share payload carrying a title, text, link, image path or bytes and a type code, passed
 * between components as a Parcelable. Subclasses supply the type through getShareType(), and the
 * no-arg constructor copies it into shareType. The parcel constructor instead restores the stored
 * code, so a restored object keeps its type without knowing its concrete class.
 */
package com.iqiyi.news.sharelib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description: 分享Model基类
 */
public abstract class ShareContent implements Parcelable {

    public String title;//标题
    public String content;//内容
    public String url;
    public String imagePath;
    public byte[] imageData;

    /**
     * 分享类型
     */
    public int shareType;

    /**
     * 由子类实现，返回各自的类型
     */
    public abstract int getShareType();

    public ShareContent() {
        shareType= getShareType();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    protected ShareContent(Parcel in) {
        title = in.readString();
        content = in.readString();
        url = in.readString();
        imagePath = in.readString();
        imageData = in.createByteArray();
        shareType=in.readInt();
    }

    public static final Creator<ShareContent> CREATOR = new Creator<ShareContent>() {
        @Override
        public ShareContent createFromParcel(Parcel in) {
            return new ShareContent(in) {
                @Override
                public int getShareType() {
                    return shareType;
                }
            };
        }

        @Override
        public ShareContent[] newArray(int size) {
            return new ShareContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(content);
        parcel.writeString(url);
        parcel.writeString(imagePath);
        parcel.writeByteArray(imageData);
        parcel.writeInt(shareType);
    }
}
