package org.velreren.android.corejar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏
 */
public class Game implements Parcelable {
   public  String qipu_id;
   public  String appGiftId;
   public  String appName;
   public  String appDownloadUrl;
   public  String appImgaeUrl;
   public  String appPackageName;
   public  long appPackageSize;
   public  String appVersionName;
   public int appVersionCode;
   public  String appType;
   public  String md5;
   public  String appPath;
   public  String recomType;
   public  String tunnelData;
   public String taskid;

   public String h5Url;

    public int exitShowInstall;

    /**
     * Leaves strings null and numbers zero; writeString accepts null and readString restores it as
     * null.
     */
    public Game() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side only shifts every later value.
     */
    public Game(Parcel parcel){
        qipu_id=parcel.readString();
        appGiftId=parcel.readString();
        appName=parcel.readString();
        appDownloadUrl=parcel.readString();
        appImgaeUrl=parcel.readString();
        appPackageName=parcel.readString();
        appPackageSize=parcel.readLong();
        appVersionName=parcel.readString();
        appVersionCode=parcel.readInt();
        appType=parcel.readString();
        md5=parcel.readString();
        appPath=parcel.readString();
        recomType=parcel.readString();
        tunnelData=parcel.readString();
        taskid=parcel.readString();
        exitShowInstall=parcel.readInt();
        h5Url = parcel.readString();
    }
      
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
 
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(qipu_id);
        dest.writeString(appGiftId);
        dest.writeString(appName);
        dest.writeString(appDownloadUrl);
        dest.writeString(appImgaeUrl);
        dest.writeString(appPackageName);
        dest.writeLong(appPackageSize);
        dest.writeString(appVersionName);
        dest.writeInt(appVersionCode);
        dest.writeString(appType);
        dest.writeString(md5);
        dest.writeString(appPath);
        dest.writeString(recomType);
        dest.writeString(tunnelData);
        dest.writeString(taskid);
        dest.writeInt(exitShowInstall);
        // h5Url goes last, after exitShowInstall, matching the read order in the constructor.
        dest.writeString(h5Url);
    }
 
    public static final Parcelable.Creator<Game> CREATOR = new Parcelable.Creator() {   
        @Override
        public Game createFromParcel(Parcel p) {
            return new Game(p);   
        }   
       
        @Override
        public Game[] newArray(int size) {   
            // Array slots start as null.
            return new Game[size];   
        }   
    }; 
}
