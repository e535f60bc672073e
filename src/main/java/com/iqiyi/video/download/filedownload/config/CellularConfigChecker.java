/*
 * In debug builds only, inspects a download object that is allowed on mobile networks and logs an
 * error when its business id is outside a fixed whitelist, and separately when its size reaches 1
 * MiB. It only logs: it never blocks the download or changes the object. The whitelist is filled
 * once when the class loads.
 */
package com.iqiyi.video.download.filedownload.config;

import java.util.ArrayList;
import java.util.Iterator;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * 文件名：com.iqiyi.video.download.filedownload.config.CellularConfigChecker
 *
 */

public class CellularConfigChecker {

    private static ArrayList<Integer> allowedBizIds = new ArrayList<>();

    static {

        // business ids that may download over cellular
        allowedBizIds.add(5);
        allowedBizIds.add(6);
        allowedBizIds.add(17);
        allowedBizIds.add(2);
        allowedBizIds.add(14);
        allowedBizIds.add(1020);
        allowedBizIds.add(1012);
    }


    public static void check(FileDownloadObject downloadObject) {

        // Release builds return here, so the scan and the logging cost nothing there.
        if (!CoreLogs.isDebug()) {
            return;
        }
        // Null objects and objects not allowed on mobile networks are not checked.
        if (downloadObject == null || !downloadObject.isAllowInMobile()) {
            return;
        }

        boolean bizLegal = false;

        // Linear scan that stops at the first matching id; bizLegal stays false if nothing
        // matches.
        for (Integer integer : allowedBizIds) {
            if (downloadObject.getDownloadConfig().bizId == integer) {
                bizLegal = true;
                break;
            }
        }

        if (!bizLegal) {

            CoreLogs.e("CelluarFileDownloadConfig", "bizId:", downloadObject.getDownloadConfig().bizId, "--", downloadObject.getFileName(), " illegal celluar config checked by universal downloader,",
                    " filepath:", downloadObject.getDownloadPath());
        }

        // files of 1 MB or more are flagged
        if (downloadObject.getFileSize() >= 1 * 1024 * 1024) {

            // The size check runs whether or not the id matched, so one object can log twice; 1 *
            // 1024 * 1024 = 1048576 bytes, and a file of exactly that size is flagged.
            CoreLogs.e("CelluarFileDownloadConfig", " bizId:", downloadObject.getDownloadConfig().bizId, "--", downloadObject.getFileName(), " illegal filesize checked by universal downloader,",
                    " filepath:", downloadObject.getDownloadPath(), " filesize:", downloadObject.getFileSize());
        }
    }
}
