/*
 * Seven named states that a download can be in, from default through failed.
 */
package org.velreren.video.module.download.exbean;

public enum DownloadStatus {
    DEFAULT,
    DOWNLOADING,
    FINISHED,
    WAITING,
    FAILED,
    PAUSING,
    STARTING
}
