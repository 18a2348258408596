/*
 * Checks play history and the local greenDAO tables the player writes. Plays are made through
 * PlayBase helpers; stored rows are then read back freshly, compared, and shown in the history
 * screen newest first. One test drives DataManager directly to show that a book keeps one recent
 * row, updated as playback moves. The last test points the API at an unserved address and checks
 * that a download-type play can rebuild the book from the stored detail.
 */
package com.norberen.ishuyin;

import android.widget.ListView;

import com.norberen.commonlibrary.player.Player;
import com.norberen.commonlibrary.util.GsonUtil;
import com.norberen.ishuyin.activity.MainActivity;
import com.norberen.ishuyin.activity.PlayActivity;
import com.norberen.ishuyin.activity.mine.PlayRecordActivity;
import com.norberen.ishuyin.api.IShuYinApi;
import com.norberen.ishuyin.dao.DaoHelper;
import com.norberen.ishuyin.dao.PlayPositionHelper;
import com.norberen.ishuyin.dao.PositionRecord;
import com.norberen.ishuyin.dao.RecentsRecord;
import com.norberen.ishuyin.dao.RecentsRecordDao;
import com.norberen.ishuyin.model.NovelDetail;
import com.norberen.ishuyin.utils.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Play history, and the local tables and position record the player keeps. */
public class HistoryTest extends PlayBase {

    /**
     * detachAll empties the DAO's identity cache, so load reads the row from the table instead of
     * returning an earlier, possibly stale object.
     */
    private static RecentsRecord stored(String showId) {
        RecentsRecordDao dao = DaoHelper.getInstance().getRecentsRecordDao();
        dao.detachAll();
        return dao.load(showId);
    }

    @Test
    public void historyListsRecentPlaysNewestFirstAndReopensOne() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Position 2 of book 2 is chapter 3, which the history row later shows.
        playAndLeave("2", 2, PlayActivity.type_download);
        waitFor(() -> stored("2") != null);
        Thread.sleep(1100); // play times are kept in seconds
        playAndLeave("5", 0, PlayActivity.type_download);
        waitFor(() -> stored("5") != null);

        // Book 5 was played last and so lists first. Each row shows its book title and the 1-based
        // chapter reached.
        PlayRecordActivity a = Robolectric.buildActivity(PlayRecordActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.mRecordListView);
        waitFor(() -> lv.getChildCount() == 2);
        assertEquals(Arrays.asList("三遂平妖传", "播放至： 第1集"), texts(lv.getChildAt(0)).subList(0, 2));
        assertEquals(Arrays.asList("水浒传", "播放至： 第3集"), texts(lv.getChildAt(1)).subList(0, 2));

        // Row 1 is book 2; it reopens as a record play at chapter 3, file 2_3.mp3.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        PlayActivity play = next(a, PlayActivity.class);
        assertEquals(PlayActivity.type_record, play.getIntent().getIntExtra("type", -1));
        waitFor(() -> Player.getPlayer().getPlayUrl().endsWith("/audio/2_3.mp3"));
        assertEquals("第3集", text(play, R.id.tv_zhangjie_name));
    }

    @Test
    public void recentPlayAndPositionAreUpdatedInPlace() throws Exception {
        // The detail is parsed straight from the API's JSON, with no screen involved.
        NovelDetail book = GsonUtil.gsonToBean(data(api().getNovelDetail(12)), NovelDetail.class);
        DataManager dm = DataManager.getInstance();
        dm.setCurrentNovelData(book, 0);
        dm.recordToLocal("12", dm.getCurrentUrl());
        dm.savePositionRecord(app);
        // The first save's time is kept, so the later save can be shown to move it forward.
        long first = stored("12").playTime;

        Thread.sleep(1100);
        // Starting at position 0, the first call moves to position 1 and the second to 2. The
        // stored row is therefore position 2, chapter 3, file 12_3.
        dm.getNextUrl();
        dm.recordToLocal("12", dm.getNextUrl());
        dm.savePositionRecord(app);
        RecentsRecord record = stored("12");
        // One row after two saves shows the recent play for show 12 is updated in place, not
        // appended.
        assertEquals(1, DaoHelper.getInstance().getRecentsRecordDao().count());
        assertEquals(2, record.itemPos);
        assertEquals("第3集", record.itemTitle);
        assertTrue(record.mUrl.endsWith("/audio/12_3.mp3"));
        assertTrue(record.playTime > first);
        PositionRecord position = PlayPositionHelper.getInstance(app).getPositionRecord();
        assertEquals("12", position.show_id);
        assertEquals(2, position.itemPos);
    }

    @Test
    public void downloadScreenReadsTheStoredDetailWithoutTheNetwork() throws Exception {
        playAndLeave("9", 1, PlayActivity.type_download);
        // Playing as a download stores the book's detail in the data-records table under its show
        // id.
        assertEquals("七侠五义", DaoHelper.getInstance().getDataRecordsDao().load("9").title);
        DataManager.getInstance().recordToLocal("9", DataManager.getInstance().getCurrentUrl());

        String baseUrl = System.getProperty("ishuyin.base.url");
        // Clearing the private singleton makes the next getInstance build a new client from the
        // base URL property set below.
        Field api = IShuYinApi.class.getDeclaredField("sInstance");
        api.setAccessible(true);
        api.set(null, null);
        // Loopback port 9 is served by no test server, so the play screen can only work from the
        // stored detail.
        System.setProperty("ishuyin.base.url", "http://127.0.0.1:9/");
        try {
            PlayActivity a = openPlay("9", 3, PlayActivity.type_download);
            // Position 3 opens chapter 4, file 9_4.mp3.
            assertEquals("第4集", text(a, R.id.tv_zhangjie_name));
            assertTrue(Player.getPlayer().getPlayUrl().endsWith("/audio/9_4.mp3"));
        } finally {
            // The old base URL is restored and the singleton cleared again, so later calls build a
            // client for the test server.
            System.setProperty("ishuyin.base.url", baseUrl);
            api.set(null, null);
        }

        // After both tables are emptied, loading show 9 from either returns null.
        DaoHelper.getInstance().getRecentsRecordDao().deleteAll();
        DaoHelper.getInstance().getDataRecordsDao().deleteAll();
        assertEquals(null, stored("9"));
        assertEquals(null, DaoHelper.getInstance().getDataRecordsDao().load("9"));
    }
}
