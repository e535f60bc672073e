/*
 * Holds a user's UGC profile figures (follows, fans, total plays, videos, verification, space
 * template, user type) and identity (uid, name, avatar, published count), and carries them through
 * a Parcel. The Parcel constructor reads the thirteen fields in the same order writeToParcel
 * writes them.
 */
package com.iqiyi.passportsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UgcInfo implements Parcelable {
    /**
     * Values for spaceShowTemplate, which starts as SPACE_NORMAL on a new object.
     */
    public static final String SPACE_NORMAL = "1";
    public static final String SPACE_SUPER = "2";
    public String code;
    /**
     * 关注数
     */
    public int friendsFollow;
    /**
     * 粉丝数
     */
    public int friendsFans;
    /**
     * 总播放量
     */
    public String creditTotal;
    /**
     * 视频数
     */
    public int videos;

    /**
     * 是否认证
     */
    public int isVerify;
    /**
     * 1:普通空间；2：超级空间
     */
    public String spaceShowTemplate = SPACE_NORMAL;
    /**
     * 认证类型
     */
    public int verify_type;
    /**
     * 用户类型
     */
    public int friendsType;

    public String uid;

    public String uname;

    public String avatar;

    public int publishVideoCount;

    public UgcInfo() {
    }

    /**
     * The order is string, int, int, string, int, int, string, int, int, then three strings and an
     * int; it must match writeToParcel field for field.
     */
    protected UgcInfo(Parcel in) {
        code = in.readString();
        friendsFollow = in.readInt();
        friendsFans = in.readInt();
        creditTotal = in.readString();
        videos = in.readInt();
        isVerify = in.readInt();
        // Overwrites the SPACE_NORMAL default with whatever the sender wrote, null included.
        spaceShowTemplate = in.readString();
        verify_type = in.readInt();
        friendsType = in.readInt();

        uid = in.readString();
        uname = in.readString();
        avatar = in.readString();
        publishVideoCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeInt(friendsFollow);
        dest.writeInt(friendsFans);
        dest.writeString(creditTotal);
        dest.writeInt(videos);
        dest.writeInt(isVerify);
        dest.writeString(spaceShowTemplate);
        dest.writeInt(verify_type);
        dest.writeInt(friendsType);

        dest.writeString(uid);
        dest.writeString(uname);
        dest.writeString(avatar);
        dest.writeInt(publishVideoCount);
    }

    /**
     * Typed creator: each object is built by the Parcel constructor, and newArray returns an empty
     * array of the given size.
     */
    public static final Creator<UgcInfo> CREATOR = new Parcelable.Creator<UgcInfo>() {
   @Override
   public UgcInfo createFromParcel(Parcel parcel) {
      return new UgcInfo(parcel);
   }

   @Override
   public UgcInfo[] newArray(int size) {
      return new UgcInfo[size];
   }
};
}
