/*
 * Drives DownloadUtil through enqueueing, finish callbacks on the main thread, duplicate requests,
 * deletion and a restart that reloads the kept records. With GateServer, which holds every range
 * request halfway, it checks pause and stop, resuming, and start-all for one book. A chapter the
 * server lacks is expected to end in the failed state. fetch reads the reference bytes over plain
 * HTTP, and read reads the engine's saved file, so the two can be compared byte for byte.
 */
package com.norberen.commonlibrary.multi_download;

import android.os.Looper;

import com.norberen.ishuyin.TestBase;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The download engine DownloadUtil, and the rules it rests on. */
public class DownloadEngineTest extends TestBase {

    /**
     * showId ties a chapter to its book. startAllTask later uses it to pick which records to
     * resume.
     */
    private static DownloadRequest request(String url, String showId, String title, int pos) {
        return DownloadRequest.newBuilder().downloadUrl(url).showId(showId).titleName(title).itemPos(pos).build();
    }

    /**
     * Reads the file directly, without the engine, to get reference bytes for comparison.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static byte[] read(DownloadRecord record) throws Exception {
        return Files.readAllBytes(new File(record.getFilePath()).toPath());
    }

    @Test
    public void downloadsKeepsAndDeletesRecords() throws Exception {
        String base = System.getProperty("ishuyin.base.url") + "audio/3_";
        DownloadUtil util = DownloadUtil.get().init(app);
        List<String> finished = new ArrayList<>();
        util.registerListener(app, new DownloadCallback() {
            @Override
            public void onFinish(DownloadRecord record) {
                // Appends whether the callback ran on the main looper, for example "西游记-第1集true".
                finished.add(record.getTitleName() + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });
        util.enqueue(request(base + "1.mp3", "3", "西游记-第1集", 0));
        util.enqueue(request(base + "2.mp3", "3", "西游记-第2集", 1));
        waitFor(() -> finished.size() == 2);
        // containsAll is used because the two chapters may finish in either order.
        assertTrue(finished.containsAll(Arrays.asList("西游记-第1集true", "西游记-第2集true")));
        List<DownloadRecord> tasks = util.getAllTasks();
        // getAllTasks lists the records in the order they were enqueued.
        assertArrayEquals(fetch(base + "1.mp3"), read(tasks.get(0)));
        assertArrayEquals(fetch(base + "2.mp3"), read(tasks.get(1)));

        // the same chapter again: no second record, no new download
        util.enqueue(request(base + "2.mp3", "3", "西游记-第2集", 1));
        // The repeated URL adds no record, and the finished record keeps its state.
        assertEquals(2, util.getTaskNum());
        assertEquals(DownloadRecord.STATE_FINISHED, tasks.get(1).getDownloadState());

        util.deleteRecord(tasks.get(0));
        // Deleting a record also removes its file and lowers the task count.
        assertFalse(new File(tasks.get(0).getFilePath()).exists());
        assertEquals(1, util.getTaskNum());

        // a restart lists what was kept
        util.destroy();
        // destroy and a second init reload records from storage. Only the chapter that was kept
        // returns, with the same id, state, title and path.
        List<DownloadRecord> reloaded = DownloadUtil.get().init(app).getAllTasks();
        assertEquals(1, reloaded.size());
        DownloadRecord kept = reloaded.get(0);
        assertEquals(tasks.get(1).getId(), kept.getId());
        assertEquals(DownloadRecord.STATE_FINISHED, kept.getDownloadState());
        assertEquals("西游记-第2集", kept.getTitleName());
        assertEquals(tasks.get(1).getFilePath(), kept.getFilePath());
        // The file path can also be found from the download URL after the reload.
        assertEquals(kept.getFilePath(), DownloadUtil.get().getFilePathByUrl(base + "2.mp3"));
    }

    /** Rules: 3 ranges per file; pause and stop halt it; resume and start-all (one book) finish it. */
    @Test
    public void pauseStopsGrowthAndResumeFinishesWithTheSameBytes() throws Exception {
        // GateServer serves 30000 random bytes and holds each range at its midpoint until open.
        GateServer server = new GateServer();
        try {
            DownloadUtil util = DownloadUtil.get().init(app);
            util.enqueue(request(server.url("9_1.mp3"), "9", "七侠五义-第1集", 0));
            util.enqueue(request(server.url("8_1.mp3"), "8", "说岳全传-第1集", 0));
            DownloadRecord a = util.getAllTasks().get(0);
            DownloadRecord b = util.getAllTasks().get(1);
            // the 3 download threads hold a's halves; b waits its turn
            waitFor(() -> a.getDownloadedLength() == 15000);
            assertEquals(3, server.ranges.size());
            assertTrue(server.ranges.containsAll(Arrays.asList("bytes=0-9999", "bytes=10000-19999",
                    "bytes=20000-29999")));
            util.pause(a.getId());
            util.stopAllTask();
            // Opening the gate after the pause and stop, then sleeping and idling, shows that the
            // halted tasks take no more bytes: a stays at 15000 and b at 0.
            server.open();
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(DownloadRecord.STATE_PAUSED, a.getDownloadState());
            assertEquals(DownloadRecord.STATE_STOPPED, b.getDownloadState());
            assertEquals(15000, a.getDownloadedLength());
            assertEquals(0, b.getDownloadedLength());
            // A paused, partial file is not reported as existing.
            assertFalse(util.isFileExist(a.getDownloadUrl()));

            // Start-all for book "9" resumes only a. Book 8's b stays stopped until it is
            // re-enqueued.
            util.startAllTask("9");
            waitFor(() -> a.getDownloadState() == DownloadRecord.STATE_FINISHED);
            assertEquals(DownloadRecord.STATE_STOPPED, b.getDownloadState());
            util.reEnqueue(b.getId());
            waitFor(() -> b.getDownloadState() == DownloadRecord.STATE_FINISHED);
            assertArrayEquals(server.audio, read(a));
            assertArrayEquals(server.audio, read(b));
            // The resume asks for the rest of the first range from offset 5000, the point where
            // its 5000 kept bytes end.
            assertTrue(server.ranges.contains("bytes=5000-9999"));
            assertEquals(a.getFilePath(), util.getFilePathByUrl(a.getDownloadUrl()));
            new File(a.getFilePath()).delete();
            // Once the file is deleted, lookup by URL gives null even though the record is still
            // there.
            assertNull(util.getFilePathByUrl(a.getDownloadUrl()));
        } finally {
            server.stop();
        }
    }

    /** Error path: a chapter the server lacks fails instead of staying "downloading". */
    @Test
    public void missingFileFails() {
        DownloadUtil util = DownloadUtil.get().init(app);
        List<String> failed = new ArrayList<>();
        util.registerListener(app, new DownloadCallback() {
            @Override
            public void onFailed(DownloadRecord record, String errorMsg) {
                failed.add(record.getTitleName());
            }
        });
        // Chapter 99 does not exist on the server, and its item position is 98.
        util.enqueue(request(System.getProperty("ishuyin.base.url") + "audio/3_99.mp3", "3", "西游记-第99集", 98));
        waitFor(() -> !failed.isEmpty());
        // The record moves to the failed state instead of staying in the downloading state.
        assertEquals(DownloadRecord.STATE_FAILED, util.getAllTasks().get(0).getDownloadState());
    }
}
