/*
 * Routes an incoming FileDownloadExBean to the FileDownloadController operation its action id
 * names, taking from the bean the one argument that operation needs. Only action 1008 produces a
 * reply bean. Every other path, including a null message or an unknown id, returns null. Actions
 * 1006 to 1009 read the URL from the extras bundle under the key "url", while 1005 uses the bean's
 * own url field.
 */
package com.iqiyi.video.download.filedownload.ipc;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;
import com.iqiyi.video.download.filedownload.controller.FileDownloadController;

import org.velreren.android.corejar.CoreLogs;

public class MessageDispatcher {

    private static final String TAG_MESSAGE_CENTER = "MessageCenter";

    /**
     * messageReceiver is used without a null check, so it must be non-null for any recognised
     * action id.
     */
    public static FileDownloadExBean dispatch(FileDownloadExBean msg, FileDownloadController messageReceiver) {
        if (msg == null) {
            CoreLogs.log(TAG_MESSAGE_CENTER, "msg == null");
            return null;
        }
        CoreLogs.log(TAG_MESSAGE_CENTER, "actionId = ", msg.getActionId());
        FileDownloadExBean exBean = null;
        // Ids 1000 and 1010 both call addDownloadObjects with the message's object list. Id 1004
        // and any other unlisted value fall to default and do nothing.
        switch (msg.getActionId()) {
            case 1000:
                messageReceiver.addDownloadObjects(msg.getObjectList());
                break;
            case 1001:
                messageReceiver.searchDbAndAddTask(msg.getDownloadObject());
                break;
            case 1002:
                messageReceiver.addDownloadJobToDb(msg.getDownloadObject());
                break;
            case 1003:
                messageReceiver.pauseTasksByIds(msg.getTaskIds());
                break;
            case 1005:
                messageReceiver.removeTaskById(msg.getUrl());
                break;
            case 1006:
                if (msg.getExtras() != null) {
                    // If the bundle has no "url" entry, getString returns null, and that null is
                    // passed on to the controller.
                    messageReceiver.operateTaskById(msg.getExtras().getString("url"));
                } else {
                    CoreLogs.log(TAG_MESSAGE_CENTER, "ACTION_DOWNLOAD_OPERATE_TASK_BY_ID url is empty");
                }
                break;
            case 1007:
                if (msg.getExtras() != null) {
                    messageReceiver.startTaskById(msg.getExtras().getString("url"));
                } else {
                    CoreLogs.log(TAG_MESSAGE_CENTER, "ACTION_DOWNLOAD_START_TASK_BY_ID url is empty");
                }
                break;
            case 1008:
                if (msg.getExtras() != null) {
                    // This is the only branch that assigns exBean, so the query result is what the
                    // caller gets back. With null extras the result stays null.
                    exBean = messageReceiver.queryTaskStatus(msg.getExtras().getString("url"));
                } else {
                    CoreLogs.log(TAG_MESSAGE_CENTER, "ACTION_DOWNLOAD_QUERY_TASK_STATUS url is empty");
                }
                break;
            case 1009:
                if (msg.getExtras() != null) {
                    messageReceiver.stopTaskById(msg.getExtras().getString("url"));
                } else {
                    CoreLogs.log(TAG_MESSAGE_CENTER, "ACTION_DOWNLOAD_STOP_TASK_BY_ID url is empty");
                }
                break;
            case 1010:
                if (msg != null) {
                    messageReceiver.addDownloadObjects(msg.getObjectList());
                }
                break;
            default:
                break;
        }
        return exBean;
    }
}
