package com.iqiyi.video.download.filedownload.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;
import com.iqiyi.video.download.filedownload.callbacks.CallbackHolder;
import com.iqiyi.video.download.filedownload.callbacks.DownloadCallback;
import com.iqiyi.video.download.filedownload.config.CellularConfigChecker;
import com.iqiyi.video.download.filedownload.config.DownloadConfig;
import com.iqiyi.video.download.filedownload.helper.FileDownloadHelper;
import com.iqiyi.video.download.filedownload.helper.NetworkErrorLogger;
import com.iqiyi.video.download.filedownload.http.HttpDownloadAdapter;
import com.iqiyi.video.download.filedownload.listener.TaskListener;
import com.iqiyi.video.download.filedownload.path.DownloadPaths;
import com.iqiyi.video.download.filedownload.schedule.ScheduleBeanComparator;
import com.iqiyi.video.download.filedownload.task.AdaptiveTaskQueue;
import com.iqiyi.video.download.filedownload.task.BoundedTaskQueue;
import com.iqiyi.video.download.filedownload.task.TaskQueue;
import com.iqiyi.video.download.filedownload.threadpool.ThreadPools;
import com.iqiyi.video.download.task.executor.TaskExecutor;
import com.iqiyi.video.download.task.executor.TaskExecutorManager;
import com.iqiyi.video.download.task.manager.DownloadTask;
import com.iqiyi.video.download.task.manager.DownloadTaskProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.velreren.android.corejar.CoreLogs.Log2;
import org.velreren.basecore.utils.ExceptionLogger;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * Receives the FileDownloadExBean actions that MessageDispatcher hands on and runs them on two
 * queues: a parallel one (up to four tasks, on the universal pool) and a serial one (one task at
 * a time, on the serial pool); an object's config says which. Each task downloads with
 * HttpDownloadAdapter into its ".tmp" file (resuming from its length), then is verified, renamed
 * and unzipped as its config asks. Every status change goes to CallbackHolder's callback.
 */
public class FileDownloadController {
    private static final String TAG = "FileDownloadController";

    static final String ERROR_VERIFY = "10022";
    static final String ERROR_RENAME = "10023";
    static final String ERROR_UNZIP = "10024";

    private final Context context;
    private final Map<String, FileDownloadObject> objects = new ConcurrentHashMap<>();
    private final TaskQueue<FileDownloadObject> parallelQueue;
    private final TaskQueue<FileDownloadObject> serialQueue;
    private final SharedPreferences jobs;

    public FileDownloadController(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        jobs = this.context.getSharedPreferences("file_download_jobs", Context.MODE_PRIVATE);
        parallelQueue = new BoundedTaskQueue<FileDownloadObject>();
        // capacity 1, max size 1, load factor 1: a task starts only when none runs
        serialQueue = new AdaptiveTaskQueue<FileDownloadObject>(new DownloadConfig.Builder()
                .setBizId(1).setPriority(1).setRetryCount(1).build());
        initQueue(parallelQueue, ThreadPools.universalExecutor);
        initQueue(serialQueue, ThreadPools.serialExecutor);
    }

    private void initQueue(TaskQueue<FileDownloadObject> queue, final Executor pool) {
        queue.setTaskSorter(new ScheduleBeanComparator());
        queue.addListener(statusReporter);
        queue.setTaskProvider(new DownloadTaskProvider<FileDownloadObject>() {
            @Override
            public TaskExecutor<FileDownloadObject> createTask(String id) {
                FileDownloadObject object = objects.get(id);
                return object == null ? null : new FileDownloadTask(object, pool);
            }
        });
    }

    private TaskQueue<FileDownloadObject> queueOf(FileDownloadObject object) {
        return object.getDownloadConfig().serial ? serialQueue : parallelQueue;
    }

    // 1000, 1010
    public void addDownloadObjects(List<FileDownloadObject> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<TaskExecutorManager<FileDownloadObject>> parallel = new ArrayList<>();
        List<TaskExecutorManager<FileDownloadObject>> serial = new ArrayList<>();
        for (FileDownloadObject object : list) {
            if (object == null || TextUtils.isEmpty(object.getId()) || objects.containsKey(object.getId())) {
                continue;
            }
            if (TextUtils.isEmpty(object.getSaveDir())) {
                String dir = DownloadPaths.getDownloadPath(context, String.valueOf(object.getDownloadConfig().bizId));
                object.setFileDir(dir.endsWith(File.separator) ? dir.substring(0, dir.length() - 1) : dir);
            }
            CellularConfigChecker.check(object);
            objects.put(object.getId(), object);
            TaskExecutorManager<FileDownloadObject> entry = new TaskExecutorManager<>(object.getId(), 0);
            entry.setInfo(object.getScheduleBean());
            (object.getDownloadConfig().serial ? serial : parallel).add(entry);
        }
        if (!parallel.isEmpty()) {
            parallelQueue.addTasks(parallel);
            parallelQueue.startTask();
        }
        if (!serial.isEmpty()) {
            serialQueue.addTasks(serial);
            serialQueue.startTask();
        }
    }

    // 1001: the stored job of this id (with its progress) if there is one, else the object
    public void searchDbAndAddTask(FileDownloadObject object) {
        if (object == null) {
            return;
        }
        FileDownloadObject stored = readJob(object.getId());
        addDownloadObjects(Collections.singletonList(stored != null ? stored : object));
    }

    // 1002
    public void addDownloadJobToDb(FileDownloadObject object) {
        if (object == null || TextUtils.isEmpty(object.getId())) {
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            jobs.edit().putString(object.getId(), Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            ExceptionLogger.printStackTrace(e);
        }
    }

    private FileDownloadObject readJob(String id) {
        String value = jobs.getString(id, null);
        if (value == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
            try {
                return (FileDownloadObject) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            ExceptionLogger.printStackTrace(e);
            return null;
        }
    }

    // 1003
    public void pauseTasksByIds(List<String> ids) {
        if (ids == null) {
            return;
        }
        for (String id : ids) {
            stopTaskById(id);
        }
    }

    // 1005: the task leaves its queue and its partial file is deleted
    public void removeTaskById(String id) {
        FileDownloadObject object = id == null ? null : objects.get(id);
        if (object == null) {
            return;
        }
        queueOf(object).removeTasksById(Collections.singletonList(id));
        objects.remove(id);
        FileDownloadHelper.deleteFile(new File(object.getDownloadingPath()));
    }

    // 1006: stops a running task, starts any other
    public void operateTaskById(String id) {
        FileDownloadObject object = id == null ? null : objects.get(id);
        if (object == null) {
            return;
        }
        if (object.getStatus() == 1 || object.getStatus() == 4) {
            stopTaskById(id);
        } else {
            startTaskById(id);
        }
    }

    // 1007
    public void startTaskById(String id) {
        FileDownloadObject object = id == null ? null : objects.get(id);
        if (object != null) {
            queueOf(object).startTaskById(id);
        }
    }

    // 1008: a bean (action 2000) with the task's status and object; null for an unknown id
    public FileDownloadExBean queryTaskStatus(String id) {
        FileDownloadObject object = id == null ? null : objects.get(id);
        return object == null ? null : FileDownloadHelper.buildExBean(object, object.getStatus());
    }

    // 1009
    public void stopTaskById(String id) {
        FileDownloadObject object = id == null ? null : objects.get(id);
        if (object != null) {
            queueOf(object).stopTaskById(id);
        }
    }

    private void report(FileDownloadObject object) {
        DownloadCallback callback = CallbackHolder.getCallback();
        if (callback != null) {
            callback.onStatusChanged(object.getStatus(), object);
        }
    }

    private final DownloadTask<FileDownloadObject> statusReporter = new DownloadTask<FileDownloadObject>() {
        @Override
        public void onStart(FileDownloadObject task) {
            report(task);
        }

        @Override
        public void onProgress(FileDownloadObject task, long completeSize) {
            report(task);
        }

        @Override
        public void onPause(FileDownloadObject task) {
            report(task);
        }

        @Override
        public void onComplete(FileDownloadObject task) {
            report(task);
        }

        @Override
        public void onError(FileDownloadObject task, String errorCode) {
            NetworkErrorLogger.collectErrorContext(task);
            report(task);
        }

        @Override
        public void onSdFull(FileDownloadObject task) {
            report(task);
        }

        @Override
        public void onStartAll() {
        }

        @Override
        public void onAllStopped() {
        }

        @Override
        public void onFinishAll() {
        }
    };

    /**
     * One task: start runs the download on the pool, pause and prepare stop the transfer.
     */
    class FileDownloadTask extends TaskExecutor<FileDownloadObject> {
        private final Executor pool;
        private volatile HttpDownloadAdapter<FileDownloadObject> adapter;

        FileDownloadTask(FileDownloadObject object, Executor pool) {
            super(object);
            this.pool = pool;
        }

        @Override
        protected boolean onStart() {
            final HttpDownloadAdapter<FileDownloadObject> current = new HttpDownloadAdapter<>();
            adapter = current;
            getTask().setCompleteSize(new File(getTask().getDownloadingPath()).length());
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    download(current);
                }
            });
            return true;
        }

        private void download(HttpDownloadAdapter<FileDownloadObject> current) {
            FileDownloadObject object = getTask();
            if (!current.isRunning()) {
                return;
            }
            new File(object.getSaveDir()).mkdirs();
            int result = current.download(context, object, new TaskListener<FileDownloadObject>() {
                @Override
                public void onTask(FileDownloadObject bean) {
                    reportProgress(bean.getCompleteSize());
                }
            });
            // A paused or stopped transfer ends here without a result; a removed one, stopped
            // before or by the remove, leaves no partial file.
            if (!current.isRunning() || adapter != current) {
                if (!objects.containsKey(object.getId())) {
                    FileDownloadHelper.deleteFile(new File(object.getDownloadingPath()));
                }
                return;
            }
            Log2.log(TAG, object.getFileName(), " download result:", result);
            if (result != 1000) {
                fail(object.getErrorCode(), false);
                return;
            }
            File tmp = new File(object.getDownloadingPath());
            File target = new File(object.getDownloadPath());
            if (FileDownloadHelper.verifyDownloadedFile(object, tmp, null) == 2) {
                FileDownloadHelper.deleteFile(tmp);
                object.setErrorCode(ERROR_VERIFY);
                fail(ERROR_VERIFY, false);
            } else if (!FileDownloadHelper.renameFile(tmp, target)) {
                object.setErrorCode(ERROR_RENAME);
                fail(ERROR_RENAME, false);
            } else if (!FileDownloadHelper.unzipIfNeeded(object, target)) {
                object.setErrorCode(ERROR_UNZIP);
                fail(ERROR_UNZIP, false);
            } else {
                complete();
            }
        }

        @Override
        protected boolean onPause() {
            stopTransfer();
            return true;
        }

        @Override
        protected boolean onPrepare() {
            stopTransfer();
            return true;
        }

        @Override
        protected boolean onFinish() {
            return true;
        }

        @Override
        protected boolean onEnd(String error, boolean retry) {
            return true;
        }

        private void stopTransfer() {
            HttpDownloadAdapter<FileDownloadObject> current = adapter;
            if (current != null) {
                current.setRunning(false);
            }
        }
    }
}
