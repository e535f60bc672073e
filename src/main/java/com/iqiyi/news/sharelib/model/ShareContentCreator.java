/*
 * Builds ShareContent objects from a Parcel for Android's Parcelable mechanism; the untyped
 * Creator methods delegate to the typed helpers below.
 */
package com.iqiyi.news.sharelib.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ShareContentCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createContent(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newContentArray(size);
    }

    public ShareContent createContent(Parcel source) {
        // The parcel goes to ShareContentParcel, whose superclass constructor receives it, and
        // this creator is kept on the new object.
        return new ShareContentParcel(this, source);
    }

    public ShareContent[] newContentArray(int size) {
        return new ShareContent[size];
    }

}
