package com.iqiyi.video.download.filedownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;
import com.iqiyi.video.download.filedownload.callbacks.CallbackHolder;
import com.iqiyi.video.download.filedownload.callbacks.DownloadCallback;
import com.iqiyi.video.download.filedownload.controller.FileDownloadController;
import com.iqiyi.video.download.filedownload.ipc.MessageDispatcher;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.video.module.download.exbean.FileDownloadObject;

import standin.FileServerStandin;
import standin.StandinServer;

/**
 * File download through MessageDispatcher and FileDownloadController against the file server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadTest {
    private final FileServerStandin files = new FileServerStandin();
    private final List<Integer> reported = Collections.synchronizedList(new ArrayList<Integer>());
    private FileDownloadController controller;
    private Context context;
    private File dir;

    @Before
    public void setUp() {
        StandinServer.start().route("download.example", files);
        context = RuntimeEnvironment.getApplication();
        controller = new FileDownloadController(context);
        dir = new File(context.getFilesDir(), "dl");
        CallbackHolder.setCallback(new DownloadCallback() {
            @Override
            public void onStatusChanged(int status, FileDownloadObject info) {
                reported.add(status);
            }
        });
    }

    private FileDownloadObject object(String name, String query, boolean serial) {
        FileDownloadObject object = new FileDownloadObject("http://download.example/" + name + "?" + query, name,
                dir.getAbsolutePath());
        object.getDownloadConfig().serial = serial;
        return object;
    }

    private FileDownloadExBean send(int action, FileDownloadObject... objects) {
        FileDownloadExBean bean = new FileDownloadExBean(action);
        bean.setObjectList(Arrays.asList(objects));
        bean.setTaskIds(Collections.singletonList(objects[0].getId()));
        bean.setUrl(objects[0].getId());
        Bundle extras = new Bundle();
        extras.putString("url", objects[0].getId());
        bean.setExtras(extras);
        return MessageDispatcher.dispatch(bean, controller);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private static Callable<Boolean> status(final FileDownloadObject object, final int status) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return object.getStatus() == status;
            }
        };
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    @Test
    public void addAndStartDownloadsVerifiesRenamesAndUnzips() throws Exception {
        FileDownloadObject file = object("a.bin", "size=70000", false);
        file.getDownloadConfig().needVerify = true;
        file.getDownloadConfig().verifyWay = 1;
        file.getDownloadConfig().verifySign = md5(FileServerStandin.content(70000));
        FileDownloadObject zip = object("z.zip", "size=3000", false);
        zip.getDownloadConfig().needUnzip = true;
        send(1000, file, zip);
        send(1007, file);
        await(status(file, 2));
        await(status(zip, 2));

        assertArrayEquals(FileServerStandin.content(70000), Files.readAllBytes(new File(dir, "a.bin").toPath()));
        assertFalse(new File(dir, "a.bin.tmp").exists());
        assertEquals(70000, file.getCompleteSize());
        assertArrayEquals(FileServerStandin.content(3000), Files.readAllBytes(new File(dir, "z/content.bin").toPath()));
        assertTrue(reported.contains(1));
        assertTrue(reported.contains(2));
    }

    @Test
    public void downloadWithoutFolderLandsInItsBizFolder() throws Exception {
        FileDownloadObject file = new FileDownloadObject("http://download.example/b.bin?size=100", "b.bin", null);
        file.getDownloadConfig().bizId = 7;
        send(1000, file);
        await(status(file, 2));
        assertTrue(file.getSaveDir().endsWith("app/download/7"));
        assertTrue(new File(file.getDownloadPath()).exists());
    }

    @Test
    public void pausedDownloadResumesWithRange() throws Exception {
        final FileDownloadObject file = object("p.bin", "size=400000&chunkDelay=10", false);
        final File tmp = new File(dir, "p.bin.tmp");
        send(1000, file);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tmp.length() >= 32768;
            }
        });
        send(1003, file);
        assertEquals(-1, file.getStatus());
        Thread.sleep(200);
        long paused = tmp.length();
        assertTrue(paused > 0 && paused < 400000);

        send(1007, file);
        await(status(file, 2));
        assertEquals("bytes=" + paused + "-", files.ranges.get(files.ranges.size() - 1));
        assertArrayEquals(FileServerStandin.content(400000), Files.readAllBytes(new File(dir, "p.bin").toPath()));

        // a server that ignores Range answers 200 with the whole file, which replaces the partial one
        StandinServer.start().route("norange.example", exchange -> {
            byte[] body = FileServerStandin.content(3000);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        Files.write(new File(dir, "w.bin.tmp").toPath(), Arrays.copyOf(FileServerStandin.content(3000), 1000));
        FileDownloadObject whole = new FileDownloadObject("http://norange.example/w.bin", "w.bin", dir.getAbsolutePath());
        send(1000, whole);
        await(status(whole, 2));
        assertArrayEquals(FileServerStandin.content(3000), Files.readAllBytes(new File(dir, "w.bin").toPath()));
    }

    @Test
    public void stopRemoveQueryAndQueueKinds() throws Exception {
        FileDownloadObject s1 = object("s1.bin", "size=200000&chunkDelay=20", true);
        FileDownloadObject s2 = object("s2.bin", "size=200000&chunkDelay=20", true);
        send(1000, s1, s2);
        await(status(s1, 1));
        assertEquals(0, s2.getStatus());

        FileDownloadObject p1 = object("p1.bin", "size=200000&chunkDelay=20", false);
        FileDownloadObject p2 = object("p2.bin", "size=200000&chunkDelay=20", false);
        send(1000, p1, p2);
        await(status(p1, 1));
        await(status(p2, 1));

        FileDownloadExBean answer = send(1008, p1);
        assertEquals(2000, answer.getActionId());
        assertEquals(1, answer.getStatus());
        assertEquals(p1, answer.getDownloadObject());

        send(1009, p1);
        assertEquals(-1, p1.getStatus());
        assertEquals(-1, send(1008, p1).getStatus());

        send(1009, s1);
        await(status(s2, 1));

        // removed while it transfers, or stopped and removed while its answer is on the way (its folder is made):
        // the transfer ends without completing and leaves no file
        final File tmp = new File(dir, "p2.bin.tmp");
        await(() -> tmp.length() > 0);
        final File folder = new File(dir, "r");
        FileDownloadObject r = new FileDownloadObject("http://download.example/r.bin?size=200000&answerDelay=800",
                "r.bin", folder.getPath());
        send(1000, r);
        await(() -> folder.isDirectory());
        send(1009, r);
        send(1005, r);
        send(1005, p2);
        Thread.sleep(1500);
        assertNull(send(1008, p2));
        for (File file : new File[] {tmp, new File(dir, "p2.bin"), new File(folder, "r.bin.tmp"),
                new File(folder, "r.bin")}) {
            assertFalse(file.getName(), file.exists());
        }
    }

    @Test
    public void serverErrorAndBadChecksumEndInError() throws Exception {
        FileDownloadObject broken = object("e.bin", "status=500", false);
        FileDownloadObject forged = object("f.bin", "size=1000", false);
        forged.getDownloadConfig().needVerify = true;
        forged.getDownloadConfig().verifyWay = 1;
        forged.getDownloadConfig().verifySign = "00000000000000000000000000000000";
        send(1000, broken, forged);
        await(status(broken, 3));
        await(status(forged, 3));
        assertEquals("10016-500", broken.getErrorCode());
        assertEquals("10022", forged.getErrorCode());
        assertFalse(new File(dir, "f.bin").exists());
        assertTrue(reported.contains(3));
    }
}
