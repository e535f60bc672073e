package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

/**
 * One file to download: its url (which is also its id), the file name, the folder it lands in,
 * sizes, status and error, and the DownloadConfig that says how it is scheduled and checked. The
 * file is written to "name.tmp" and renamed to its name once complete and verified.
 * Status codes are the engine's: 0 waiting, -1 stopped, 4 starting, 1 downloading, 2 finished,
 * 3 failed.
 */
public class FileDownloadObject implements Parcelable, Serializable, XTaskBean {
    private static final long serialVersionUID = 1L;

    private String id;
    private String downloadUrl;
    private String fileName;
    private String fileDir;
    private long fileSize;
    private long completeSize;
    private long speed;
    private int status;
    private String errorCode;
    private String errorInfo;
    private HashMap<String, Serializable> extras = new HashMap<>();
    public DownloadConfig downloadConfig = new DownloadConfig();

    /**
     * fileDir may be empty: the download then goes to the folder of its biz.
     */
    public FileDownloadObject(String url, String fileName, String fileDir) {
        this.id = url;
        this.downloadUrl = url;
        this.fileName = fileName;
        this.fileDir = fileDir;
    }

    protected FileDownloadObject(Parcel in) {
        id = in.readString();
        downloadUrl = in.readString();
        fileName = in.readString();
        fileDir = in.readString();
        fileSize = in.readLong();
        completeSize = in.readLong();
        speed = in.readLong();
        status = in.readInt();
        errorCode = in.readString();
        errorInfo = in.readString();
        extras = (HashMap<String, Serializable>) in.readSerializable();
        downloadConfig = (DownloadConfig) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(downloadUrl);
        dest.writeString(fileName);
        dest.writeString(fileDir);
        dest.writeLong(fileSize);
        dest.writeLong(completeSize);
        dest.writeLong(speed);
        dest.writeInt(status);
        dest.writeString(errorCode);
        dest.writeString(errorInfo);
        dest.writeSerializable(extras);
        dest.writeSerializable(downloadConfig);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileDownloadObject> CREATOR = new Creator<FileDownloadObject>() {
        @Override
        public FileDownloadObject createFromParcel(Parcel in) {
            return new FileDownloadObject(in);
        }

        @Override
        public FileDownloadObject[] newArray(int size) {
            return new FileDownloadObject[size];
        }
    };

    /**
     * How a file is scheduled and checked: its biz (and biz folder), priority, whether it may use
     * mobile data, whether its queue is serial, the checksum (verifyWay 1 MD5, 2 SHA-1, 3 SHA-256)
     * and whether the zip is unpacked.
     */
    public static class DownloadConfig implements Serializable {
        private static final long serialVersionUID = 1L;
        public int bizId;
        public int priority;
        public boolean allowedInMobile;
        public boolean serial;
        public boolean needVerify;
        public int verifyWay;
        public String verifySign;
        public boolean needUnzip;
    }

    public DownloadConfig getDownloadConfig() {
        return downloadConfig;
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void putExtra(String key, Serializable value) {
        extras.put(key, value);
    }

    public Serializable getExtra(String key) {
        return extras.get(key);
    }

    @Override
    public int getNeeddel() {
        return 0;
    }

    @Override
    public boolean autoNextTaskWhenError() {
        return true;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public void setDownloadUrl(String url) {
        downloadUrl = url;
    }

    @Override
    public long getFileSize() {
        return fileSize;
    }

    @Override
    public void setFileSize(long size) {
        fileSize = size;
    }

    @Override
    public long getSpeed() {
        return speed;
    }

    @Override
    public void setSpeed(long speed) {
        this.speed = speed;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public void setCompleteSize(long size) {
        completeSize = size;
    }

    @Override
    public long getCompleteSize() {
        return completeSize;
    }

    @Override
    public String getSaveDir() {
        return fileDir;
    }

    @Override
    public String getDownloadPath() {
        return fileDir + File.separator + fileName;
    }

    @Override
    public String getDownloadingPath() {
        return getDownloadPath() + ".tmp";
    }

    @Override
    public boolean recoverToDoStatus() {
        return true;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public boolean isAllowInMobile() {
        return downloadConfig.allowedInMobile;
    }

    @Override
    public boolean isNeedForeground() {
        return false;
    }

    @Override
    public void setErrorInfo(String info) {
        errorInfo = info;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public int getDownWay() {
        return 0;
    }

    @Override
    public ScheduleBean getScheduleBean() {
        ScheduleBean bean = new ScheduleBean();
        bean.priority = downloadConfig.priority;
        return bean;
    }

    @Override
    public String toString() {
        return "FileDownloadObject{id=" + id + ", fileName=" + fileName + ", status=" + status
                + ", completeSize=" + completeSize + ", fileSize=" + fileSize + ", errorCode=" + errorCode + "}";
    }
}
