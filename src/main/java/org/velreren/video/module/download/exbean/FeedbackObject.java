/*
 * Carries one file's name, path, size, progress, status, error text and delete flag as a
 * serializable record. Instances order by fileKey alone, so sorting or searching a collection of
 * them compares only keys.
 */
package org.velreren.video.module.download.exbean;

import java.io.Serializable;

public class FeedbackObject implements Serializable, Comparable {
    public String errorMessage;
    public String fileKey;
    public String fileName;
    public String filePath;
    public long fileSize;
    public int needDelete = 0;
    public float progress;
    public int status;

    public int compareTo(Object o) {
        // Casts without checking, so a non-FeedbackObject argument throws ClassCastException. A
        // null fileKey on either side throws NullPointerException from String.compareTo.
        return compareKey((FeedbackObject) o);
    }

    public String toString() {
        return "FeedbackObject{f_name='" + this.fileName + '\'' + ", f_path='" + this.filePath + '\'' + ", f_key='" + this.fileKey + '\'' + ", f_size=" + this.fileSize + ", f_prog=" + this.progress + ", f_sta=" + this.status + ", f_needdel=" + this.needDelete + ", f_err='" + this.errorMessage + '\'' + '}';
    }

    public int compareKey(FeedbackObject other) {
        return this.fileKey.compareTo(other.fileKey);
    }
}
