/*
 * Share content rebuilt from a Parcel; unlike the fixed-type subclasses, it reports its type from
 * the shareType field instead of a constant.
 */
package com.iqiyi.news.sharelib.model;

import android.os.Parcel;

class ShareContentParcel extends ShareContent {

    final ShareContentCreator creator;

    ShareContentParcel(ShareContentCreator creator, Parcel source) {
        super(source);
        this.creator = creator;
    }

    @Override
    public int getShareType() {
        return shareType;
    }

}
