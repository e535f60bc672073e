/*
 * Carries one request or reply between processes: an action id that picks the operation, plus
 * whichever payload it needs, such as one download object, a list of objects, task ids, a URL,
 * status or an extras bundle. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order, because a Parcel holds values by position and not by name.
 */
package com.iqiyi.video.download.filedownload.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.velreren.video.module.download.exbean.FileDownloadObject;

public class FileDownloadExBean implements Parcelable {
    private int actionId;
    private FileDownloadObject downloadObject;
    private List<FileDownloadObject> objectList;
    private List<String> taskIds;
    private String url;
    private String fileName;
    private int status;
    private int progress;
    private Bundle extras;

    public FileDownloadExBean() {
    }

    /**
     * The action id can only be set through a constructor, since no setter exists.
     * MessageDispatcher switches on it to pick the operation.
     */
    public FileDownloadExBean(int actionId) {
        this.actionId = actionId;
    }

    /**
     * The fields are read back in exactly the order writeToParcel wrote them. Adding or reordering
     * a field in only one of the two methods makes every later value come from the wrong offset.
     */
    protected FileDownloadExBean(Parcel in) {
        actionId = in.readInt();
        downloadObject = in.readParcelable(FileDownloadObject.class.getClassLoader());
        // readArrayList always gives back an ArrayList, whatever List type the sender used.
        objectList = in.readArrayList(FileDownloadObject.class.getClassLoader());
        taskIds = in.readArrayList(String.class.getClassLoader());
        url = in.readString();
        fileName = in.readString();
        status = in.readInt();
        progress = in.readInt();
        // The bundle is read with this class's loader so that any Parcelable values inside it can
        // be rebuilt.
        extras = in.readBundle(FileDownloadExBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(actionId);
        dest.writeParcelable(downloadObject, flags);
        dest.writeList(objectList);
        dest.writeList(taskIds);
        dest.writeString(url);
        dest.writeString(fileName);
        dest.writeInt(status);
        dest.writeInt(progress);
        dest.writeBundle(extras);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances, for example when the bean
     * arrives through a Binder call or an Intent.
     */
    public static final Creator<FileDownloadExBean> CREATOR = new Creator<FileDownloadExBean>() {
        @Override
        public FileDownloadExBean createFromParcel(Parcel in) {
            return new FileDownloadExBean(in);
        }

        @Override
        public FileDownloadExBean[] newArray(int size) {
            return new FileDownloadExBean[size];
        }
    };

    public int getActionId() {
        return actionId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDownloadObject(FileDownloadObject downloadObject) {
        this.downloadObject = downloadObject;
    }

    public FileDownloadObject getDownloadObject() {
        return downloadObject;
    }

    public List<FileDownloadObject> getObjectList() {
        return objectList;
    }

    public List<String> getTaskIds() {
        return taskIds;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setObjectList(List<FileDownloadObject> objectList) {
        this.objectList = objectList;
    }

    public void setTaskIds(List<String> taskIds) {
        this.taskIds = taskIds;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }
}
