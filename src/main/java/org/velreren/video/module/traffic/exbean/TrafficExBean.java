/*
 * Holds nineteen fields describing a traffic event and its outcome, passed between processes as a
 * Parcel after the ModuleBean fields. The Parcel constructor and writeToParcel walk the fields in
 * the same order and with the same types, so adding, removing or reordering one on only one side
 * shifts every later read.
 */
package org.velreren.video.module.traffic.exbean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * TrafficModule 交互类请勿轻易改动，会导致跨进程解析失败
 */
public class TrafficExBean extends ModuleBean implements Parcelable {

    /**
     * The "" and "-1" defaults are field initializers; the Parcel constructor then overwrites each
     * field with the value read, which may be null.
     */
    private String fromPage = "";
    //页面 ID
    private String block = "";
    //模块 ID
    private String fromBlock = "";
    //子条目 ID
    private String rseat = "";
    //位置 ID
    private String aid = "";
    //专辑 ID
    private String cid = "-1";
    //分类 ID
    private String tvId = "-1";
    //视频 ID
    private String vid = "-1";
    private String sourceId = "-1";
    //联播 ID
    private boolean isSuccess;
    private int errorCode;
    private String errorMsg = "";
    private String network = "3";
    public Bundle extras;
    public int trafficType;
    //流量类型
    public int action;
    //流量产生的行为
    public String url;
    //图片/线上下日志的URL
    public String referer;
    //来源页面
    public long timestamp;     //格式：currentTimeMillis，单位：毫秒

    protected TrafficExBean(Parcel in) {
        super(in);
        fromPage = in.readString();
        block = in.readString();
        fromBlock = in.readString();
        rseat = in.readString();
        aid = in.readString();
        cid = in.readString();
        tvId = in.readString();
        vid = in.readString();
        sourceId = in.readString();
        // The flag travels as one byte, 1 for true; any nonzero byte reads as true.
        isSuccess = in.readByte() != 0;
        errorCode = in.readInt();
        errorMsg = in.readString();
        network = in.readString();
        // Extras sit between network and trafficType in the stream and are read with this class's
        // loader.
        extras = in.readBundle(getClass().getClassLoader());
        trafficType = in.readInt();
        action = in.readInt();
        url = in.readString();
        referer = in.readString();
        // The long timestamp is read last, matching the final write.
        timestamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(fromPage);
        dest.writeString(block);
        dest.writeString(fromBlock);
        dest.writeString(rseat);
        dest.writeString(aid);
        dest.writeString(cid);
        dest.writeString(tvId);
        dest.writeString(vid);
        dest.writeString(sourceId);
        dest.writeByte((byte)  (isSuccess ? 1 : 0));
        dest.writeInt(errorCode);
        dest.writeString(errorMsg);
        dest.writeString(network);
        dest.writeBundle(extras);
        dest.writeInt(trafficType);
        dest.writeInt(action);
        dest.writeString(url);
        dest.writeString(referer);
        dest.writeLong(timestamp);
    }

    public static final Creator<TrafficExBean> CREATOR = new Creator<TrafficExBean>() {
        public TrafficExBean createFromParcel(Parcel in) {
            return new TrafficExBean(in);
        }

        public TrafficExBean[] newArray(int size) {
            return new TrafficExBean[size];
        }
    };
}
