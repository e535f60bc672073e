package tv.pps.jnimodule.localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * A downloaded F4V segment JSON turned into the .section and .pfvs files of the video's folder.
 */
@RunWith(RobolectricTestRunner.class)
public class F4vJsonUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final String SEGMENTS = "{\"tvid\":123,\"t\":1,\"dd\":\"http://data.video.velreren.com/videos\",\"tkl\":[{\"vs\":["
            + "{\"vid\":\"other\",\"mp4hd\":\"http://data.video.velreren.com/hd/x.mp4hd\",\"mp4hdsz\":1,\"bmeta\":\"http://data.video.velreren.com/meta/x.meta\",\"bmetasz\":1,\"bid\":2,\"fs\":[{\"l\":\"/v/x1.f4v\",\"b\":1,\"msz\":1}]},"
            + "{\"vid\":\"v1\",\"mp4hd\":\"http://data.video.velreren.com/hd/abc.mp4hd\",\"mp4hdsz\":100,\"bmeta\":\"http://data.video.velreren.com/meta/m1.meta\",\"bmetasz\":50,\"bid\":2,"
            + "\"fs\":[{\"l\":\"/v/f1.f4v\",\"b\":1000,\"msz\":10},{\"l\":\"/v/f2.f4v\",\"b\":2000,\"msz\":20}]}]}]}";

    @Test
    public void segmentJsonBecomesSectionAndPfvsFilesOnTheRewrittenHost() throws Exception {
        File dir = folder.newFolder("video");
        DownloadObject video = new DownloadObject("a", "123", "v1");
        video.downloadFileDir = dir.getAbsolutePath();
        video.fileName = "a_123.json";
        video.f4vJsonUrl = "http://cache.video.velreren.com/jp/v1/";
        FileOutputStream out = new FileOutputStream(new File(dir, video.fileName));
        out.write(SEGMENTS.getBytes(StandardCharsets.UTF_8));
        out.close();
        // part of the second file is already there
        out = new FileOutputStream(new File(dir, "a_123002.f4v"));
        out.write(new byte[300]);
        out.close();

        assertTrue(F4vJsonUtil.initQiyiVideo(video));
        assertEquals(50 + 1000 + 2000, video.fileSize);

        F4vSectionContent stored = new F4vSectionContent();
        stored.readF4vSectionContent(new File(dir, "a_123000.section").getAbsolutePath());
        assertEquals(3, stored.getNum());
        F4vSection[] sections = stored.getF4vSections();
        assertEquals("http://pdata.video.velreren.com/meta/m1.meta", sections[0].getUrl());
        assertEquals("m1", sections[0].getFileId());
        assertEquals("http://pdata.video.velreren.com/videos/v/f1.f4v", sections[1].getUrl());
        assertEquals(new File(dir, "a_123003.f4v").getAbsolutePath(), sections[2].getSavePath());
        assertEquals(20, sections[2].getMetaSize());

        assertEquals(1, F4vJsonUtil.createPfvs(video));
        JSONArray f4v = new JSONObject(new String(Files.readAllBytes(new File(dir, "a_123.pfvs").toPath()),
                StandardCharsets.UTF_8)).getJSONArray("f4v");
        assertEquals(3, f4v.length());
        assertEquals("a_123001.f4v", f4v.getJSONObject(0).getString("name"));
        assertEquals(0, f4v.getJSONObject(0).getInt("msize"));
        assertEquals(10, f4v.getJSONObject(1).getInt("msize"));
        assertEquals(2000, f4v.getJSONObject(2).getInt("fsize"));
    }

    @Test
    public void segmentsWithoutTheirFilesAreRefused() throws Exception {
        File dir = folder.newFolder("broken");
        DownloadObject video = new DownloadObject("a", "123", "v1");
        video.downloadFileDir = dir.getAbsolutePath();
        String noFiles = SEGMENTS.replace("\"fs\":[{\"l\":\"/v/f1.f4v\",\"b\":1000,\"msz\":10},{\"l\":\"/v/f2.f4v\",\"b\":2000,\"msz\":20}]", "\"fs\":[]");
        assertFalse(F4vJsonUtil.initQiyiVideo(video, "123", "v1", noFiles, "a_123"));
        assertFalse(F4vJsonUtil.initQiyiVideo(video, "not-a-number", "v1", SEGMENTS, "a_123"));
        assertFalse(new File(dir, "a_123000.section").exists());
    }
}
