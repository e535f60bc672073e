/*
 * Holds the full state of one video download task: its identity (albumId and tvId and the key
 * built from them), file location, size and progress, task status, title fields, preview-image
 * settings and star info. It exposes that state through XTaskBean so a task runner can drive it.
 * Instances cross process boundaries through Parcelable, where the Parcel constructor must read
 * fields in exactly the order writeToParcel writes them. setStatus keeps an integer status and a
 * DownloadStatus enum side by side, and progress is kept as a percentage that is converted to and
 * from byte counts using fileSize. The file helpers derive play, preview-image and star-image
 * paths from downloadFileDir and fileName.
 */
package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.HashMap;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.basecore.utils.ExceptionLogger;
import org.velreren.basecore.utils.StringUtils;

/**
 * Supports both Parcel and Java serialization; f4vSections is carried as a Serializable in both
 * paths.
 */
public class DownloadObject implements Parcelable, Serializable, Comparable<DownloadObject>, XTaskBean {

    public String albumId;
    public String f4vJsonUrl;
    public String tvId;
    public int res_type;
    /**
     * Raw integer status set by setStatus and returned by getStatus; status holds the matching
     * enum, and both are parcelled and copied separately.
     */
    private int taskStatus;

    /**
     * Chooses which title fields getName, getFullName and getAppendedTitle use.
     */
    public enum DisplayType {
        SINGLE_EPISODE,
        VARIETY_TYPE,
        TV_TYPE,
        SPECIAL_TYPE
    }

    /**
     * Defaults to DOWNLOAD_DEFAULT through the field initializer and is parcelled with
     * writeSerializable.
     */
    public enum DownloadSource {
        DOWNLOAD_DEFAULT,
        DOWNLOAD_CLOUD_PUSH
    }

    /**
     * Required by Parcelable; each instance is rebuilt through the Parcel constructor.
     */
    public static final Parcelable.Creator<DownloadObject> CREATOR = new Parcelable.Creator<DownloadObject>() {
        public DownloadObject createFromParcel(Parcel source) {
            return new DownloadObject(source);
        }

        public DownloadObject[] newArray(int size) {
            return new DownloadObject[size];
        }
    };

    /**
     * Fixed so that Java-serialized instances keep deserializing after the class changes; altering
     * it makes earlier stored bytes unreadable.
     */
    private static final long serialVersionUID = -7276732366418609011L;

    public String imgUrl;
    public String text;
    public String subTitle;
    /**
     * Composite key albumId + "_" + tvId, so albumId "100" and tvId "200" give "100_200". It is
     * set by the three-argument constructor, setDownloadKey and the Parcel constructor, and
     * returned by getId. Assigning albumId or tvId directly does not refresh it.
     */
    public String DOWNLOAD_KEY;
    /**
     * Starts at -1. The values 4 and 8 change play-file lookup, 8 also turns off
     * autoNextTaskWhenError, and 6 changes the TV title format.
     */
    public int downloadWay = -1;
    public String downloadRequestUrl;
    public DisplayType displayType = DisplayType.SINGLE_EPISODE;

    /**下载目录*/
    public String downloadFileDir;
    public String fileName;
    public long fileSize;
    public long downloadTime;
    /**
     * Percentage from 0 to 100, set by setCompleteSize and turned back into bytes by
     * getCompleteSize.
     */
    public float progress;
    public DownloadStatus status;
    public int episode;
    public int _id;
    /**vip 判断*/
    public int _pc;
    public int cid;
    public String fDownloadRequestUrl;
    public int video_type;
    public boolean danmakuStateOnAdd;
    public boolean is3DSource;
    public boolean isDubi;
    public boolean showDubi;
    public int clicked;
    public long videoDuration;
    public String clm;
    public String _a_t;
    public String year;
    public String vid;
    public int ctype;
    public String sourceId;
    public int vipVideo;
    public String vipType;
    public boolean isDownloadPlay;
    public long speed;
    public String errorCode;
    public String svrip;
    public String segidx;
    /**
     * May hold any Serializable; f4vSectionsObj2Bytes and bytes2F4vSectionsObj turn it into bytes
     * and back.
     */
    public Serializable f4vSections;
    public int t_pano;
    /**
     * Defaults to 1 rather than 0, and the parcel round trip keeps whatever value is set.
     */
    public int t_3d = 1;
    public String preImgUrl;
    /**图片规则：图片间隔时间-图片数量*/
    public String preImgRule;
    /**
     * Seconds-per-image divisor used by getPreImgPath; a value of zero or below makes that method
     * return "".
     */
    public int preImgInterval;
    /**
     * Defaults to -1 and is copied by both parcelling and update.
     */
    public long playRc = -1L;
    public int mNeedDel = 0;
    public int auto = 0;
    public long accelerate_speed;
    public String plistId;
    public boolean supportStar;
    /**明星信息的串, 用##分开**/
    public String starInfo;
    public String payMark;
    public String dl_cache_day;
    public long dl_complete_time;
    public int logo;
    public int logo_position;
    public String logo_hidden;
    public int cpt_r;
    public int videoBizType;

    public DownloadSource downloadSource = DownloadSource.DOWNLOAD_DEFAULT;

    /**
     * Leaves DOWNLOAD_KEY null until setDownloadKey is called, so getId and getJsonFileName depend
     * on that call.
     */
    public DownloadObject() {
        super();
    }

    public DownloadObject(String albumId, String tvId, String vid) {
        this.albumId = albumId;
        this.tvId = tvId;
        this.vid = vid;
        this.DOWNLOAD_KEY = albumId + "_" + tvId;
    }

    /**
     * Keeps albumId, tvId and DOWNLOAD_KEY consistent in one step; use this instead of assigning
     * the ids alone.
     */
    public void setDownloadKey(String albumId, String tvId) {
        this.albumId = albumId;
        this.tvId = tvId;
        this.DOWNLOAD_KEY = albumId + "_" + tvId;
    }

    /**
     * Reads the parcel in the same order and with the same types as writeToParcel. One mismatch
     * shifts every later field, so any new field must go at the same position in both methods.
     */
    public DownloadObject(Parcel source) {
        /** 将Parcel中的数据赋值给对象的属性 */
        albumId = source.readString();
        tvId = source.readString();
        downloadRequestUrl = source.readString();
        downloadFileDir = source.readString();
        _id = source.readInt();
        text = source.readString();
        subTitle = source.readString();
        fDownloadRequestUrl = source.readString();
        fileName = source.readString();
        fileSize = source.readLong();
        // Enum fields travel through readSerializable, so the cast must match the type
        // writeToParcel used.
        status = (DownloadStatus) source.readSerializable();
        progress = source.readFloat();
        imgUrl = source.readString();
        episode = source.readInt();
        videoDuration = source.readLong();
        cid = source.readInt();
        clm = source.readString();
        res_type = source.readInt();
        downloadSource = (DownloadSource) source.readSerializable();

        displayType = (DisplayType) source.readSerializable();
        _a_t = source.readString();
        year = source.readString();
        clicked = source.readInt();
        // Booleans travel as ints; writeToParcel writes 1 or 0.
        isDownloadPlay = source.readInt() == 1;
        speed = source.readLong();
        errorCode = source.readString();

        f4vJsonUrl = source.readString();
        f4vSections = source.readSerializable();
        taskStatus = source.readInt();

        _pc = source.readInt();
        downloadWay = source.readInt();
        auto = source.readInt();

        vid = source.readString();
        playRc = source.readLong();

        video_type = source.readInt();
        is3DSource = source.readInt() != 0;
        // DOWNLOAD_KEY is not in the parcel; it is rebuilt here from albumId and tvId, which must
        // already have been read.
        DOWNLOAD_KEY = albumId + "_" + tvId;

        accelerate_speed = source.readLong();
        ctype = source.readInt();

        sourceId = source.readString();
        vipVideo = source.readInt();
        vipType = source.readString();

        t_pano = source.readInt();
        t_3d = source.readInt();
        isDubi = source.readInt() != 0;
        showDubi = source.readInt() != 0;
        preImgUrl = source.readString();
        preImgRule = source.readString();
        preImgInterval = source.readInt();

        plistId = source.readString();
        supportStar = source.readInt() != 0;
        starInfo = source.readString();
        payMark = source.readString();
        dl_cache_day = source.readString();
        dl_complete_time = source.readLong();
        // A 0 means false and any other int means true, matching the 1 or 0 written for
        // danmakuStateOnAdd.
        danmakuStateOnAdd = source.readInt() == 0 ? false : true;

        logo = source.readInt();
        logo_position = source.readInt();
        logo_hidden = source.readString();
        cpt_r = source.readInt();
        videoBizType = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getNeeddel() {
        return mNeedDel;
    }

    @Override
    public boolean autoNextTaskWhenError() {
        // Returns false only when downloadWay is 8; every other way, including the default -1,
        // gives true.
        return downloadWay != 8;
    }

    /**
     * 将该对象的属性写入到Parcel对象中，在IPC时使用
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format read by the Parcel constructor. vid, _pc and
        // taskStatus are included, but DOWNLOAD_KEY is not and svrip, segidx, sourceId-independent
        // fields such as mNeedDel are left out.
        dest.writeString(albumId);
        dest.writeString(tvId);
        dest.writeString(downloadRequestUrl);
        dest.writeString(downloadFileDir);
        dest.writeInt(_id);
        dest.writeString(text);
        dest.writeString(subTitle);
        dest.writeString(fDownloadRequestUrl);
        dest.writeString(fileName);
        dest.writeLong(fileSize);
        dest.writeSerializable(status);
        dest.writeFloat(progress);
        dest.writeString(imgUrl);
        dest.writeInt(episode);
        dest.writeLong(videoDuration);
        dest.writeInt(cid);
        dest.writeString(clm);
        dest.writeInt(res_type);
        dest.writeSerializable(downloadSource);
        dest.writeSerializable(displayType);
        dest.writeString(_a_t);
        dest.writeString(year);
        dest.writeInt(clicked);
        // Written as 1 or 0 because the reader tests for == 1.
        dest.writeInt(isDownloadPlay ? 1 : 0);
        dest.writeLong(speed);
        dest.writeString(errorCode);

        dest.writeString(f4vJsonUrl);
        dest.writeSerializable(f4vSections);
        dest.writeInt(taskStatus);

        dest.writeInt(_pc);
        dest.writeInt(downloadWay);
        dest.writeInt(auto);

        dest.writeString(vid);
        dest.writeLong(playRc);

        dest.writeInt(video_type);
        dest.writeInt(is3DSource ? 1 : 0);

        dest.writeLong(accelerate_speed);
        dest.writeInt(ctype);
        dest.writeString(sourceId);
        dest.writeInt(vipVideo);
        dest.writeString(vipType);

        dest.writeInt(t_pano);
        dest.writeInt(t_3d);
        dest.writeInt(isDubi ? 1 : 0);
        dest.writeInt(showDubi ? 1 : 0);
        dest.writeString(preImgUrl);
        dest.writeString(preImgRule);
        dest.writeInt(preImgInterval);

        dest.writeString(plistId);
        dest.writeInt(supportStar ? 1 : 0);
        dest.writeString(starInfo);
        dest.writeString(payMark);
        dest.writeString(dl_cache_day);
        dest.writeLong(dl_complete_time);
        dest.writeInt(danmakuStateOnAdd ? 1 : 0);

        dest.writeInt(logo);
        dest.writeInt(logo_position);
        dest.writeString(logo_hidden);
        dest.writeInt(cpt_r);
        dest.writeInt(videoBizType);
    }

    @Override
    public int getType() {
        // Constant type code reported to the task runner for every instance of this class.
        return 1;
    }

    @Override
    public String getDownloadUrl() {
        return downloadRequestUrl;
    }

    @Override
    public void setDownloadUrl(String url) {
        downloadRequestUrl = url;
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
        // An unknown or zero size yields 0% instead of a division by zero.
        if (fileSize <= 0) {
            progress = 0;
        } else {
            // The ratio is worked out in double and cast to float before scaling; size 500 of
            // fileSize 2000 gives 0.25 × 100 = 25.0.
            progress = (float) (size / (double) fileSize) * 100;
        }
    }

    @Override
    public long getCompleteSize() {
        // Inverse of setCompleteSize, truncated to long: fileSize 2000 at progress 25.0 gives 2000
        // × 25 / 100 = 500. The float arithmetic makes the result approximate for very large
        // files.
        return (long) (fileSize * progress / 100);
    }

    @Override
    public String getSaveDir() {
        return downloadFileDir;
    }

    @Override
    public String getDownloadPath() {
        // Both this and getDownloadingPath return the same dir/fileName path, with no temporary
        // suffix.
        return downloadFileDir + File.separator + fileName;
    }

    @Override
    public String getDownloadingPath() {
        return downloadFileDir + File.separator + fileName;
    }

    @Override
    public boolean recoverToDoStatus() {
        return true;
    }

    /**
     * Always stores the raw int, then maps it: 0→DEFAULT, -1→WAITING, 4→STARTING, 5→PAUSING,
     * 1→DOWNLOADING, 2→FINISHED, 3→FAILED. Any other value leaves the enum unchanged, so status
     * and taskStatus can then disagree.
     */
    @Override
    public void setStatus(int status) {
        taskStatus = status;
        switch (status) {

            case 0:
                this.status = DownloadStatus.DEFAULT;
                break;
            case -1:
                this.status = DownloadStatus.WAITING;
                break;
            case 4:
                this.status = DownloadStatus.STARTING;
                break;
            case 5:
                this.status = DownloadStatus.PAUSING;
                break;
            case 1:
                this.status = DownloadStatus.DOWNLOADING;
                break;
            case 2:
                this.status = DownloadStatus.FINISHED;
                break;
            case 3:
                this.status = DownloadStatus.FAILED;
                break;
            default:
        }
    }

    @Override
    public int getStatus() {
        return taskStatus;
    }

    @Override
    public boolean isAllowInMobile() {
        return false;
    }

    @Override
    public boolean isNeedForeground() {
        return true;
    }

    /**
     * Discards the info; error details are kept only through setErrorCode.
     */
    @Override
    public void setErrorInfo(String info) {
    }

    /**
     * Copies task state from other only when other.equals(this), and otherwise does nothing.
     * albumId, tvId and DOWNLOAD_KEY stay as they are, and so do fields such as vid, auto,
     * mNeedDel, video_type and is3DSource.
     */
    public void update(DownloadObject other) {
        // The order matters: equals inspects its argument's ids, so this tests that this object's
        // albumId and tvId are non-empty and match other's.
        if (other.equals(this)) {
            downloadRequestUrl = other.downloadRequestUrl;
            downloadFileDir = other.downloadFileDir;
            _id = other._id;
            text = other.text;
            subTitle = other.subTitle;
            fDownloadRequestUrl = other.fDownloadRequestUrl;
            fileName = other.fileName;
            fileSize = other.fileSize;
            status = other.status;
            progress = other.progress;
            imgUrl = other.imgUrl;
            episode = other.episode;
            videoDuration = other.videoDuration;
            cid = other.cid;
            clm = other.clm;
            res_type = other.res_type;
            downloadSource = other.downloadSource;
            displayType = other.displayType;
            _a_t = other._a_t;
            year = other.year;
            clicked = other.clicked;
            downloadWay = other.downloadWay;
            playRc = other.playRc;
            accelerate_speed = other.accelerate_speed;
            isDownloadPlay = other.isDownloadPlay;
            speed = other.speed;
            errorCode = other.errorCode;
            f4vJsonUrl = other.f4vJsonUrl;
            f4vSections = other.f4vSections;
            taskStatus = other.taskStatus;

            _pc = other._pc;

            ctype = other.ctype;
            sourceId = other.sourceId;
            vipVideo = other.vipVideo;
            vipType = other.vipType;
            t_pano = other.t_pano;
            t_3d = other.t_3d;
            isDubi = other.isDubi;
            showDubi = other.showDubi;
            preImgUrl = other.preImgUrl;
            preImgRule = other.preImgRule;
            preImgInterval = other.preImgInterval;

            plistId = other.plistId;
            supportStar = other.supportStar;
            starInfo = other.starInfo;
            payMark = other.payMark;
            dl_cache_day = other.dl_cache_day;
            dl_complete_time = other.dl_complete_time;
            danmakuStateOnAdd = other.danmakuStateOnAdd;

            logo = other.logo;
            logo_position = other.logo_position;
            logo_hidden = other.logo_hidden;
            cpt_r = other.cpt_r;
            videoBizType = other.videoBizType;
        }
    }

    /**
     * Resolves the file a player should open. If no candidate exists it still returns the plain
     * dir/fileName File, so callers must check exists() themselves.
     */
    public File getPlayFile() {
        CoreLogs.Log2.log("downloadplay", "播放视频，获取播放路径");
        File file;
        // downloadWay 4: the download directory itself is the play file
        if (downloadWay == 4) {
            file = new File(downloadFileDir);
        } else {
            file = new File(downloadFileDir, fileName);
            // downloadWay 8: fall back to .tqs/.temp/.tqc files while the final file is missing
            if(downloadWay == 8) {
                // Partial files are searched in the order .tqs, .temp, .tqc, each appended to the
                // full final name, and the first one that exists wins.
                if(!file.exists()) {
                    File partFile = new File(file.getAbsolutePath() + ".tqs");
                    if(partFile.exists()) {
                        CoreLogs.Log2.log("downloadplay", ".tqs文件存在");
                        file = partFile;
                    }else {
                        CoreLogs.Log2.log("downloadplay", ".tqs文件不存在，检测.temp");
                        partFile = new File(file.getAbsolutePath() + ".temp");
                        if (partFile.exists()) {
                            CoreLogs.Log2.log("downloadplay", ".temp文件存在");
                            file = partFile;
                        } else {
                            CoreLogs.Log2.log("downloadplay", ".temp文件不存在,检测tqc");
                            partFile = new File(file.getAbsolutePath() + ".tqc");
                            if(partFile.exists()) {
                                CoreLogs.Log2.log("downloadplay", ".tqc文件存在");
                                file = partFile;
                            }else {
                                CoreLogs.Log2.log("downloadplay", ".tqc文件不存在");
                            }
                        }
                    }
                }
                // The finished file, when present, takes priority over any partial file chosen
                // above.
                File finalFile = new File(downloadFileDir, fileName);
                if(finalFile.exists()) {
                    file = finalFile;
                }
            }
        }
        return file;
    }

    @Override
    public boolean equals(Object o) {

        // Two objects are equal when their albumId and tvId match, but only when the argument's
        // ids are both non-empty; otherwise equality falls back to identity.
        if (o instanceof DownloadObject) {
            DownloadObject object = (DownloadObject) o;
            if (!TextUtils.isEmpty(object.albumId) && !TextUtils.isEmpty(object.tvId)) {
                return object.albumId.equals(albumId) && object.tvId.equals(tvId);

            }
        }

        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Sums the two id hashes, so objects that are equal by albumId and tvId share a hash code.
        return albumId.hashCode() + tvId.hashCode();
    }

    public boolean canPlay() {
        return isDownloadPlay;
    }

    @Override
    public int compareTo(DownloadObject another) {
        // Orders tasks by ascending _id, e.g. _id 3 sorts before _id 7.
        return this._id - another._id;
    }

    /**
     * Returns null when f4vSections is null or serialization throws; the exception is only
     * printed.
     */
    public byte[] f4vSectionsObj2Bytes() {
        if (f4vSections != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(f4vSections);
                oos.close();
                return baos.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Deserializes and returns the object without assigning it to f4vSections. Returns null for
     * null input or on any failure.
     */
    public Serializable bytes2F4vSectionsObj(byte[] bytes) {
        if (bytes != null) {
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                ObjectInputStream ois = new ObjectInputStream(bais);
                Serializable s = (Serializable) ois.readObject();
                ois.close();
                return s;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public boolean isVip() {
        // Any positive _pc counts as VIP.
        return _pc > 0;
    }

    public String getName() {
        String returnStr;
        // TV and special items use the album title _a_t, variety items use clm, and single
        // episodes use text.
        switch (displayType) {
            case TV_TYPE:
            case SPECIAL_TYPE:
                returnStr = _a_t;
                break;
            case VARIETY_TYPE:
                returnStr = clm;
                break;
            case SINGLE_EPISODE:
                returnStr = text;
                break;
            default:
                returnStr = text;
                break;
        }
        return returnStr;
    }

    public String getFullName() {
        String returnStr;
        switch (displayType) {
            case TV_TYPE:
                // With downloadWay 6 the stored text is shown as is; otherwise _a_t "Show" with
                // episode 3 gives "Show 第3集".
                if (downloadWay == 6) {
                    returnStr = text;
                } else {
                    returnStr = this._a_t + " " + "第" + this.episode + "集";
                }
                break;
            case VARIETY_TYPE:
                // A variety title joins clm and year with a space, and a null part prints as
                // "null".
                returnStr = this.clm + " " + this.year;
                break;
            case SINGLE_EPISODE:
                returnStr = text;
                break;
            case SPECIAL_TYPE:
                returnStr = text;
                break;
            default:
                returnStr = text;
                break;

        }
        return returnStr;
    }

    /**
     * Builds the title from the argument, not from this object. When isAppImt is true the subtitle
     * is added after two spaces. When it is false, TV and variety titles are prefixed with _a_t or
     * clm and the subtitle is ignored. Example: TV, downloadWay 5, episode 5, empty subTitle, text
     * "Pilot" gives "第5集  Pilot" when true and "Show 第5集" for _a_t "Show" when false.
     */
    public String getAppendedTitle(DownloadObject mDownloadObject, boolean isAppImt) {
        String returnStr = "";
        // This local copy shadows the field and is adjusted below without changing the object.
        String subTitle = mDownloadObject.subTitle;


        switch (mDownloadObject.displayType) {

            case VARIETY_TYPE:
                returnStr = mDownloadObject.year;
                // A variety item with no subtitle uses its text as the subtitle instead.
                if (StringUtils.isEmpty(subTitle)) {
                    subTitle = mDownloadObject.text;
                }
                break;
            case TV_TYPE:
                if (mDownloadObject.downloadWay == 6) {
                    returnStr = mDownloadObject.text;
                } else {
                    returnStr = "第" + mDownloadObject.episode + "集";
                    if (isAppImt) {
                        if (TextUtils.isEmpty(subTitle)) {
                            returnStr += "  " + mDownloadObject.text;
                        }
                    }
                }
                break;
            case SINGLE_EPISODE:
                returnStr = mDownloadObject.text;
                // A single episode whose subtitle equals its text drops the subtitle so the text
                // does not repeat.
                if (subTitle != null && subTitle.equals(returnStr)) {
                    subTitle = null;
                }
                break;
            case SPECIAL_TYPE:
                returnStr = mDownloadObject.text;
                break;
        }

        // When displayType is null, no case above matches and the initial "" flows through this
        // step.
        if (!isAppImt) {
            if (mDownloadObject.displayType == DownloadObject.DisplayType.TV_TYPE) {
                returnStr = mDownloadObject._a_t + " " + returnStr;
            } else if (mDownloadObject.displayType == DownloadObject.DisplayType.VARIETY_TYPE) {
                returnStr = mDownloadObject.clm + " " + returnStr;
            }
        } else {
            if (!StringUtils.isEmpty(subTitle)) {
                StringBuilder sb = new StringBuilder();
                // year or text may be null, so null is turned into "" before the subtitle is
                // appended.
                if (returnStr == null) {
                    returnStr = "";
                }
                returnStr = sb.append(returnStr).append("  ").append(subTitle).toString();
            }
        }
        return returnStr;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getTVId() {
        return tvId;
    }

    @Override
    public String getId() {
        return DOWNLOAD_KEY;
    }

    /**
     * Uses the same .tqs/.temp/.tqc fallback as getPlayFile for downloadWay 8. It has no
     * downloadWay 4 branch, so for that way it tests dir/fileName rather than the directory.
     */
    public boolean isPlayFileExist() {
        File file;
        file = new File(downloadFileDir, fileName);
        if(downloadWay == 8) {
            if(!file.exists()) {
                File partFile = new File(file.getAbsolutePath() + ".tqs");
                if(partFile.exists()) {
                    CoreLogs.Log2.log("downloadplay", ".tqs文件存在");
                    file = partFile;
                }else {
                    CoreLogs.Log2.log("downloadplay", ".tqs文件不存在，检测.temp");
                    partFile = new File(file.getAbsolutePath() + ".temp");
                    if(partFile.exists()) {
                        CoreLogs.Log2.log("downloadplay", ".temp文件存在");
                        file = partFile;
                    }else {
                        CoreLogs.Log2.log("downloadplay", ".temp文件不存在,检测tqc");
                        partFile = new File(file.getAbsolutePath() + ".tqc");
                        if(partFile.exists()) {
                            CoreLogs.Log2.log("downloadplay", ".tqc文件存在");
                            file = partFile;
                        }else {
                            CoreLogs.Log2.log("downloadplay", ".tqc文件不存在");
                        }
                    }
                }
            }
            File finalFile = new File(downloadFileDir, fileName);
            if(finalFile.exists()) {
                file = finalFile;
            }
        }
        // The resolved path is logged only when debug logging is on.
        if(CoreLogs.Log2.isDebug() && file != null) {
            CoreLogs.Log2.log("downloadplay", "downloadplay路径 = " + file.getAbsolutePath());
        }
        return file.exists();
    }

    public String getJsonFileName() {
        // Uses the task key as the file name, so key "100_200" gives "100_200.json".
        return getId() + ".json";
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return this;
        }
    }


    @Override
    public String toString() {
        // Lists only some of the fields; flags such as is3DSource and the preview and star fields
        // are left out.
        return "DownloadObject{" +
                "albumId='" + albumId + '\'' +
                ", tvId='" + tvId + '\'' +
                ", res_type=" + res_type +
                ", _id=" + _id +
                ", vid='" + vid + '\'' +
                ", fileName='" + fileName + '\'' +
                ", downloadFileDir='" + downloadFileDir + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", text='" + text + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", DOWNLOAD_KEY='" + DOWNLOAD_KEY + '\'' +
                ", downloadWay=" + downloadWay +
                ", downloadRequestUrl='" + downloadRequestUrl + '\'' +
                ", displayType=" + displayType +
                ", fileSize=" + fileSize +
                ", progress=" + progress +
                ", status=" + status +
                ", clicked=" + clicked +
                ", videoDuration=" + videoDuration +
                ", clm='" + clm + '\'' +
                ", _a_t='" + _a_t + '\'' +
                ", episode=" + episode +
                ", year='" + year + '\'' +
                ", playRc=" + playRc +
                ", taskStatus=" + taskStatus +
                ", speed=" + speed +
                ", errorCode='" + errorCode + '\'' +
                ", _pc=" + _pc +
                ", vipType=" + vipType +
                ", payMark=" + payMark +
                ", dl_cache_day=" + dl_cache_day +
                ", dl_complete_time=" + dl_complete_time +
                ", danmakuStateOnAdd=" + danmakuStateOnAdd +
                ", logo=" + logo +
                ", logo_position=" + logo_position +
                ", logo_hidden=" + logo_hidden +
                ", cpt_r=" + cpt_r +
                ", videoBizType=" + videoBizType +
                '}';
    }

    @Override
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public int getDownWay() {
        return downloadWay;
    }

    @Override
    public ScheduleBean getScheduleBean() {
        // This task type never supplies a schedule.
        return null;
    }

    /**
     * Maps a playback position to a local preview-image path, or returns "" when settings are
     * missing or invalid, the position is outside 0..videoDuration, or preImgUrl has no dot.
     * Example: videoDuration 600, preImgInterval 10, preImgRule "10-30" and clickPosition 150 give
     * 60 frames and 2 images, so index 1 and a ".jpg" suffix produce saveDir + "1.jpg".
     */
    public String getPreImgPath(long clickPosition) {
        if (preImgInterval <= 0) {
            return "";
        }
        if (TextUtils.isEmpty(preImgRule)) {
            return "";
        }
        if (videoDuration <= 0) {
            return "";
        }
        String[] rules = preImgRule.split("-");
        // The rule must split into exactly two parts on "-"; only the second part, the image
        // count, is used.
        if (rules == null || rules.length != 2) {
            return "";
        }

        if (!(clickPosition >= 0 && clickPosition <= videoDuration)) {
            CoreLogs.Log2.log("downloadObject", "preimgpath = ", "");
            return "";
        }

        // If the count part cannot be parsed as an int, 30 images are assumed.
        int totalCount = 30;
        try {
            totalCount = Integer.parseInt(rules[1]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        int tmpTotal;
        // Ceiling division of the duration by the interval: 605 / 10 gives 61 frames, while 600 /
        // 10 gives exactly 60.
        if (videoDuration % preImgInterval == 0) {
            tmpTotal = (int) videoDuration / preImgInterval;
        } else {
            tmpTotal = (int) videoDuration / preImgInterval + 1;
        }

        int imgCount;
        // Also a ceiling division, giving the number of image files: 61 frames at 30 per image
        // gives 3.
        if (tmpTotal % totalCount == 0) {
            imgCount = tmpTotal / totalCount;
        } else {
            imgCount = tmpTotal / totalCount + 1;
        }

        int index;
        // The remainder is zero only at position 0 or at the full duration. Those positions get
        // index 0 and imgCount, and every other position gets the truncated share plus 1.
        if (clickPosition % videoDuration == 0) {
            index = (int) (imgCount * clickPosition / videoDuration);
        } else {
            index = (int) (imgCount * clickPosition / videoDuration) + 1;
        }


        String imgSuffix = "";
        // The suffix, dot included, is taken from the last dot in preImgUrl, e.g. ".jpg".
        int lastDot = preImgUrl.lastIndexOf(".");
        if (lastDot == -1) {
            return "";
        } else {
            imgSuffix = preImgUrl.substring(lastDot);
        }
        // The index is joined to the save directory with no separator added.
        return getSaveDir() + index + imgSuffix;
    }

    /**
     * 头像文件目录
     */
    public String getStarImgDir() {
        // Places star images beside the video directory: a downloadFileDir of "/a/myvideo/v1"
        // gives "/a/myvideo/starImg/" + albumId. If this throws, for example when the directory
        // has no parent, the result stays "".
        String imgDir = "";
        try {
            File target = new File(downloadFileDir);// video dir target
            File parent = target.getParentFile();   // myvideo dir
            imgDir = parent.getAbsolutePath() + File.separator + "starImg" + File.separator + albumId;
        } catch (Exception e) {
            ExceptionLogger.printStackTrace(e);
        }
        CoreLogs.Log2.log("DownloadObject", "getStarImgDir:", imgDir);
        return imgDir;
    }

    /**
     * 从starids中匹配实际的头像文件路径
     *
     * @return {"starImg path" : "starName"}
     */
    public HashMap<String, String> getStarNameAndImg() {
        // Returns a map from each image file path to the star name, e.g. starInfo "11##22" with
        // the file "11##Name.png" gives imgDir/11##Name.png → "Name". Each missing piece (no
        // starInfo, no directory, no files) is logged and gives an empty map.
        HashMap<String, String> starImgPairs = new HashMap<String, String>();
        if (TextUtils.isEmpty(starInfo)) {
            CoreLogs.Log2.log("DownloadObject", "starInfo is null");
        } else {
            String[] starIds = starInfo.split("##");
            if (starIds == null || starIds.length == 0) {
                CoreLogs.Log2.log("DownloadObject", "starIds is null");
            } else {
                String imgDir = getStarImgDir();
                if (TextUtils.isEmpty(imgDir)) {
                    CoreLogs.Log2.log("DownloadObject", "star img dir is null");
                } else {
                    // filter images
                    String[] imgPaths = new File(imgDir).list();
                    // File.list returns null when the directory does not exist or is not a
                    // directory.
                    if (imgPaths == null || imgPaths.length == 0) {
                        CoreLogs.Log2.log("DownloadObject", "img paths is null");
                    } else {
                        for (String starId : starIds) {
                            for (String path : imgPaths) {
                                // Matching is by file-name prefix, so a star id also matches any
                                // file name that begins with it.
                                if (path.startsWith(starId)) {
                                    try {
                                        String[] slices = path.split("##");
                                        // Only names that split into exactly two parts on "##" are
                                        // accepted, the id and the name with its extension.
                                        if (slices != null && slices.length == 2) {
                                            String imgPath = imgDir + File.separator + path;
                                            // Removes ".png" wherever it occurs in the name part.
                                            String starName = slices[1].replace(".png", "");
                                            starImgPairs.put(imgPath, starName);
                                            // The name is URL-decoded only for the log; the map
                                            // keeps the name undecoded.
                                            CoreLogs.Log2.log("DownloadObject", URLDecoder.decode(starName), "--",
                                                    imgPath);
                                        }
                                    } catch (Exception e) {
                                        ExceptionLogger.printStackTrace(e);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return starImgPairs;
    }

    /**
     * 获取明星切片的保存文件路径
     */
    public String getStarSliceFilePath() {
        // The star slice file sits next to the video file as its full path plus ".star".
        return getDownloadPath() + ".star";
    }
}
