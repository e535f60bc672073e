package org.velreren.android.corejar.deliver.uninstall;

import android.content.Context;
import android.os.Build;

import java.io.DataOutputStream;
import java.io.IOException;

import org.velreren.android.corejar.CoreLogs.Log2;
import org.velreren.basecore.job.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionLogger;
import org.velreren.basecore.utils.IoUtils;

/**
 * <b>Modify:</b> 卸载监听类
 * <ul>
 * <li>通过在后台执行so文件来进行卸载监听。</li>
 * <li>{@link #initObserver(Context, String, String)}拼凑运行命令并在后台任务中执行。</li>
 * </ul>
 */
public class UninstallObserver {
    /**
     * Shared by all calls; each initObserver call overwrites it, and the posted job reads it when
     * it runs, not when it is posted.
     */
    private static String cmd;
    public static final String TAG = "uninstallBin";

    /**
     * 创建一个空文件
     */
    public static void createLockFile(final Context context, final String fileName) {
        try {
            // MODE_PRIVATE creates the file, or truncates an existing one to zero length, and the
            // stream is closed at once.
            context.openFileOutput(fileName, Context.MODE_PRIVATE).close();
        } catch (final Exception e) {
            Log2.i(TAG, "can't create lockfile:", e.getMessage());
            ExceptionLogger.log(e);
        }
    }

    /**
     * 执行命令，写入 exit 后等待进程结束
     */
    private static void execCmd(final String command) {
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec(command);
            os = new DataOutputStream(process.getOutputStream());
            // Writes exit to the process's standard input, then waitFor blocks the job thread
            // until the process ends.
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
        } catch (final IOException e) {
            ExceptionLogger.log(e);
        } catch (final InterruptedException e) {
            ExceptionLogger.log(e);
            // Restores the interrupt flag that was cleared when InterruptedException was thrown,
            // so the job runner can still see it.
            Thread.currentThread().interrupt();
        } finally {
            if (os != null) {
                IoUtils.closeQuietly(os);
            }
        }
    }

    public static void initObserver(final Context context, final String installUrl,
            final String uninstallUrl) {
        // Most paths use the fixed /data/data/<package> layout, but observ.o comes from
        // getFilesDir, the same file createLockFile makes.
        final String basePath = "/data/data/" + context.getPackageName();
        final String observPath = context.getFilesDir().toString() + "/observ.o";
        final String tempClassesPath = basePath + "/libuninstall.o";
        final String dirPath = basePath + "/lib/";
        final String binPath = basePath + "/lib/libuninstall.so";
        Log2.i(TAG, "binPath:", binPath);
        // The lock file is created before the command is built and posted, so it already exists
        // when the binary starts.
        createLockFile(context, "observ.o");// 创建空文件
        // Arguments are joined by single spaces without quoting, in the order the binary receives
        // them, ending with the SDK level.
        cmd = binPath + " " + installUrl + " " + uninstallUrl + " log.example "
                + observPath + " " + tempClassesPath + " " + dirPath + " "
                + Build.VERSION.SDK_INT; // 拼凑运行命令
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                execCmd(cmd);
            }
        }, "UninstallObserver");
    }
}
