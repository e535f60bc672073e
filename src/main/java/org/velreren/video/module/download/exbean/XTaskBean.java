package org.velreren.video.module.download.exbean;

/**
 * One downloadable task as the download engine sees it: its id, url, paths, sizes, status and
 * schedule.
 */
public interface XTaskBean {

    int getNeeddel();

    boolean autoNextTaskWhenError();

    int getType();

    String getDownloadUrl();

    void setDownloadUrl(String url);

    long getFileSize();

    void setFileSize(long size);

    long getSpeed();

    void setSpeed(long speed);

    String getFileName();

    void setCompleteSize(long size);

    long getCompleteSize();

    String getSaveDir();

    String getDownloadPath();

    String getDownloadingPath();

    boolean recoverToDoStatus();

    void setStatus(int status);

    int getStatus();

    boolean isAllowInMobile();

    boolean isNeedForeground();

    void setErrorInfo(String info);

    String getId();

    void setErrorCode(String errorCode);

    int getDownWay();

    ScheduleBean getScheduleBean();
}
