/*
 * Tests the download chooser and a book's download list. A helper fetches a book's detail through
 * the real API call, polling until the callback fires. The chooser is then opened with that detail
 * placed in the DataManager singleton, because it is built with no intent extras. The first two
 * tests check how chapters are split into pages of 50 and which chapters a tap queues. The third
 * serves two chapters from a local GateServer that halts the first file half way until opened. It
 * then checks pausing, resuming, sizes, playing a finished file and re-downloading a deleted one.
 */
package com.norberen.ishuyin;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norberen.commonlibrary.multi_download.DownloadRecord;
import com.norberen.commonlibrary.multi_download.DownloadRequest;
import com.norberen.commonlibrary.multi_download.DownloadUtil;
import com.norberen.commonlibrary.multi_download.GateServer;
import com.norberen.commonlibrary.net.ResponseListener;
import com.norberen.commonlibrary.net.ResultApi;
import com.norberen.ishuyin.activity.DownLoadActivity;
import com.norberen.ishuyin.activity.PlayActivity;
import com.norberen.ishuyin.activity.mine.MyDownloadActivity;
import com.norberen.ishuyin.api.IShuYinApi;
import com.norberen.ishuyin.model.NovelDetail;
import com.norberen.ishuyin.model.NovelItem;
import com.norberen.ishuyin.utils.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Choose downloads (DownLoadActivity) and a book's downloads (MyDownloadActivity). */
public class DownloadScreensTest extends TestBase {

    /** A book's detail as the server gives it. */
    static NovelDetail detail(int bookId) {
        // A one-element array lets the anonymous listener hand its result back, since a captured
        // local must stay effectively final.
        NovelDetail[] out = new NovelDetail[1];
        ResultApi.execObjData(IShuYinApi.getInstance().getApiService().getNovelDetail(bookId),
                NovelDetail.class, new ResponseListener<NovelDetail>() {
                    @Override
                    public void onSuccess(NovelDetail data, String json) {
                        out[0] = data;
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // A failed request fails the test with the server's message.
                        fail(message);
                    }
                });
        // Returns only once onSuccess has stored the detail.
        waitFor(() -> out[0] != null);
        return out[0];
    }

    private DownLoadActivity openDownLoad(NovelDetail book) {
        // The chooser reads its book from this preview slot, so the slot must be set before the
        // activity is built.
        DataManager.getInstance().setPreviewNovel(book);
        return Robolectric.buildActivity(DownLoadActivity.class).setup().get();
    }

    @Test
    public void choosesPagesAndEnqueuesCheckedChapters() {
        DownLoadActivity activity = openDownLoad(detail(1));
        View titles = activity.findViewById(R.id.lv_title);
        ListView chapters = activity.findViewById(R.id.lv_zhangjie);
        // 120 chapters split as 50 + 50 + 20 give three tabs, the last labelled "101-120". The
        // first tab is shown at first, hence 50 rows.
        assertEquals(Arrays.asList("01-50", "51-100", "101-120"), texts(titles));
        assertEquals(50, chapters.getAdapter().getCount());

        ((ViewGroup) ((ViewGroup) titles).getChildAt(0)).getChildAt(2).performClick();
        idle();
        assertEquals(20, chapters.getAdapter().getCount());
        assertEquals("第101集", ((NovelItem) chapters.getAdapter().getItem(0)).l_title);
        // Page positions 0 and 2 are chapters 101 and 103. Their item positions in the whole book
        // are 100 and 102, as the queued strings show.
        shadowOf(chapters).performItemClick(0);
        shadowOf(chapters).performItemClick(2);
        idle();

        // Wi-Fi only (the default) and no Wi-Fi: nothing is queued
        setWifi(false);
        activity.findViewById(R.id.tv_download).performClick();
        idle();
        assertEquals("未打开WIFI，请关闭WIFI设置", lastToast());
        assertEquals(0, DownloadUtil.get().getTaskNum());

        setWifi(true);
        activity.findViewById(R.id.tv_download).performClick();
        idle();
        assertEquals("已添加到下载队列", lastToast());
        List<String> queued = new ArrayList<>();
        for (DownloadRecord record : DownloadUtil.get().getAllTasks()) {
            queued.add(record.getShowId() + " " + record.getItemPosition() + " " + record.getTitleName());
        }
        // Each record reads as show id, book-wide item position and title, in the order the
        // chapters were checked.
        assertEquals(Arrays.asList("1 100 三国演义-第101集", "1 102 三国演义-第103集"), queued);

        // Checking all then queues the page's 20 chapters. A count of 20, not 22, shows the two
        // already queued were not added again.
        activity.findViewById(R.id.cb_all).performClick();
        activity.findViewById(R.id.img_download).performClick();
        assertEquals(20, DownloadUtil.get().getTaskNum());
        // Waits until every task of show 1 has finished.
        waitFor(() -> DownloadUtil.get().isAllFinish("1"));
    }

    /** Rule: pages of 50, the last one holding the rest. */
    @Test
    public void pageLabels() {
        NovelDetail book = detail(1);
        ArrayList<NovelItem> all = book.data;
        // Copying the sublist replaces the chapter list with a list of its own, so the full list
        // stays intact for the next case.
        book.data = new ArrayList<>(all.subList(0, 100));
        // 100 chapters fill exactly two pages, with no empty third tab.
        assertEquals(Arrays.asList("01-50", "51-100"), texts(openDownLoad(book).findViewById(R.id.lv_title)));
        book.data = new ArrayList<>(all.subList(0, 7));
        DownLoadActivity activity = openDownLoad(book);
        // Seven chapters give a single tab whose bounds are padded to two digits, holding all 7
        // rows.
        assertEquals(Arrays.asList("01-07"), texts(activity.findViewById(R.id.lv_title)));
        assertEquals(7, ((ListView) activity.findViewById(R.id.lv_zhangjie)).getAdapter().getCount());
    }

    @Test
    public void listsABooksDownloadsStartsPausesAndPlays() throws Exception {
        GateServer server = new GateServer();
        try {
            // The download manager is initialised with the application before anything is queued.
            DownloadUtil util = DownloadUtil.get().init(app);
            // Queues chapters 1 and 2 of book 3 with item positions 0 and 1, each served by the
            // gate server.
            for (int i = 0; i < 2; i++) {
                util.enqueue(DownloadRequest.newBuilder().downloadUrl(server.url("3_" + (i + 1) + ".mp3"))
                        .titleName("西游记-第" + (i + 1) + "集").showId("3").itemPos(i).build());
            }
            DownloadRecord first = util.getAllTasks().get(0);
            // Both tasks are paused right after queueing, so the screen opens with stopped rows.
            util.pause(first.getId());
            util.pause(util.getAllTasks().get(1).getId());
            // both files sized, their sub-tasks gone at once (paused)
            waitFor(() -> util.getAllTasks().stream().allMatch(r -> r.getSubTaskList().size() == 3));

            // The show id limits the list to book 3's tasks, and the title becomes the heading
            // "西游记下载".
            Intent intent = new Intent(app, MyDownloadActivity.class).putExtra("showId", "3").putExtra("title", "西游记");
            // Wi-Fi only and no Wi-Fi: the paused rows are still shown, with a word why
            setWifi(false);
            // Opening with Wi-Fi off yields the no-Wi-Fi toast, while the paused rows are still
            // listed.
            MyDownloadActivity activity = Robolectric.buildActivity(MyDownloadActivity.class, intent).setup().get();
            Button all = activity.findViewById(R.id.btn_all_task);
            RecyclerView rows = activity.findViewById(R.id.rvDownTasks);
            assertEquals(Arrays.asList("西游记下载", "西游记-第1集", "西游记-第2集", "全部下载"),
                    texts(activity.getWindow().getDecorView()));
            assertEquals("未打开WIFI，请关闭WIFI设置", lastToast());
            setWifi(true);

            // start all: the first file stops half way at the server; pause all
            all.performClick();
            // The server halts the first file at 15000 bytes. Against its full 30000 bytes that is
            // the "50%" the row shows, with the second file still at 0%.
            waitFor(() -> first.getDownloadedLength() == 15000);
            assertEquals("全部暂停", all.getText().toString());
            waitFor(() -> texts(rows).containsAll(Arrays.asList("50%", "0%")));
            // Advances the main looper clock by five seconds so delayed UI updates run before the
            // next tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // A second tap pauses everything: the button returns to "全部下载" and book 3 has no
            // loading task.
            all.performClick();
            assertEquals("全部下载", all.getText().toString());
            assertFalse(util.isHasTaskLoading("3"));
            // Opening the gate lets the rest of the data through, so the next start-all can finish
            // both files.
            server.open();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            all.performClick();
            assertEquals("全部暂停", all.getText().toString());
            waitFor(() -> all.getVisibility() == View.GONE);
            // 30000 bytes / 1024 = 29.3 KB, the size row 1 shows once the button has gone.
            assertEquals("29.3KB", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_file_size)).getText());

            // Row 1 is chapter 2, so the player gets itemPos 1 with type 1.
            rows.getChildAt(1).performClick();
            Intent play = shadowOf(activity).getNextStartedActivity();
            assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
            assertEquals(1, play.getIntExtra("type", 0));
            assertEquals(1, play.getIntExtra("itemPos", 0));

            // With the first file removed from disk, tapping its row shows the missing-file toast
            // and downloads it again. The test waits until the record is finished and the file
            // exists.
            assertTrue(new File(first.getFilePath()).delete());
            idle();
            rows.getChildAt(0).performClick();
            assertEquals("文件不存在，重新下载", lastToast());
            waitFor(() -> first.getDownloadState() == DownloadRecord.STATE_FINISHED);
            assertTrue(new File(first.getFilePath()).exists());

            // with the first row deleted, the row below it opens its own chapter
            rows.getChildAt(0).findViewById(R.id.iv_delete).performClick();
            idle();
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                if (texts(row).contains("西游记-第2集")) {
                    row.performClick();
                }
            }
            assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("itemPos", 0));
        } finally {
            server.stop();
        }
    }
}
