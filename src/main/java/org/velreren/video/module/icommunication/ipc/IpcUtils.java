package org.velreren.video.module.icommunication.ipc;

import android.app.ActivityManager;
import android.content.Context;

import org.velreren.video.module.icommunication.ModuleManager;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Process helpers of the module bus.
 */
public class IpcUtils {

    /**
     * Name of this process: from the running-process list of the manager's context, else from
     * /proc/self/cmdline. Null when neither answers.
     */
    public static String getProcessName() {
        int pid = android.os.Process.myPid();
        Context context = ModuleManager.getInstance().getContext();
        if (context != null) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            } catch (Exception e) {
                // falls through to /proc
            }
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (Exception e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
