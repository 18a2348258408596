/*
 * Follows a new user through the 私订 tab, from registration to the actions on each list's rows. The
 * test registers and collects two books through the API, then makes downloads and recent plays
 * through the app's own screens, so the tab reads the same records the app writes. After logging
 * in through the login screen, the main screen shows the counters and three lists. The test then
 * opens, deletes and replays rows, checking both the local records and the server's collection
 * list.
 */
package com.norberen.ishuyin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.norberen.commonlibrary.multi_download.DownloadRecord;
import com.norberen.commonlibrary.multi_download.DownloadUtil;
import com.norberen.ishuyin.activity.DownLoadActivity;
import com.norberen.ishuyin.activity.MainActivity;
import com.norberen.ishuyin.activity.NovelDetailActivity;
import com.norberen.ishuyin.activity.PlayActivity;
import com.norberen.ishuyin.activity.home.LoginActivity;
import com.norberen.ishuyin.activity.mine.MyDownloadActivity;
import com.norberen.ishuyin.api.ApiServices;
import com.norberen.ishuyin.api.IShuYinApi;
import com.norberen.ishuyin.dao.DaoHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 私订 tab (SiDingFragment): downloads by book, collections, recent plays. */
public class SiDingTest extends PlayBase {

    /**
     * Clicks the row, checks that the next activity the host started has the expected class, and
     * returns that intent so callers can check its extras.
     */
    private static Intent tapRow(Activity host, ListView list, int row, Class<?> expected) {
        shadowOf(list).performItemClick(row);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void listsDownloadsCollectionsAndRecentPlays() throws Exception {
        // a fresh user who collected 西游记 (3), then 醒世恒言 (12)
        String name = "siding" + System.nanoTime();
        ApiServices api = IShuYinApi.getInstance().getApiService();
        String body = api.registUser(name, "123456", name + "@test.com").execute().body();
        // The session hash is at data.skyuc_sessionhash in the registration reply. Setting it
        // makes the following API calls act as this user.
        IShuYinApi.getInstance().setSession(new JsonParser().parse(body).getAsJsonObject()
                .getAsJsonObject("data").get("skyuc_sessionhash").getAsString());
        // Operation 1 on books 3 and 12 puts both in the user's collection, with 12 added last.
        api.operateCollection(3, 1).execute();
        api.operateCollection(12, 1).execute();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // downloads as a user makes them: book 3 (西游记) checks two chapters on 下载, book 12 (醒世恒言)
        // taps one chapter's 下载; then each book plays a chapter from its detail (in memory, type 0)
        DownloadUtil util = DownloadUtil.get().init(app);
        NovelDetailActivity detail = openDetail("3");
        tap(detail, R.id.tv_download);
        DownLoadActivity choose = next(detail, DownLoadActivity.class);
        ListView chapters = choose.findViewById(R.id.lv_zhangjie);
        // Two clicks tick the first two chapters, then 下载 starts both downloads.
        shadowOf(chapters).performItemClick(0);
        shadowOf(chapters).performItemClick(1);
        tap(choose, R.id.tv_download);
        NovelDetailActivity other = openDetail("12");
        ListView otherChapters = other.findViewById(R.id.lv_zhangjie);
        // Book 12's first row view is built straight from the adapter, and its download button is
        // clicked.
        otherChapters.getAdapter().getView(0, null, otherChapters).findViewById(R.id.ll_download).performClick();
        // Three tasks in all: two for book 3 and one for book 12.
        waitFor(() -> util.getTaskNum() == 3 && util.isAllFinish("3") && util.isAllFinish("12"));
        for (NovelDetailActivity book : new NovelDetailActivity[]{detail, other}) {
            ListView lv = book.findViewById(R.id.lv_zhangjie);
            lv.performItemClick(null, 0, 0);
            next(book, PlayActivity.class);
            // Each play adds one recent record, so the count is 1 after book 3 and 2 after book
            // 12.
            waitFor(() -> DaoHelper.getInstance().getRecentsRecordDao().count() == (book == detail ? 1 : 2));
        }

        // 私订 needs a login first
        main.findViewById(R.id.nav_siding).performClick();
        // Before login, the tab starts LoginActivity instead of showing the lists.
        LoginActivity login = next(main, LoginActivity.class);
        ((TextView) login.findViewById(R.id.et_account)).setText(name);
        ((TextView) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        // Main receives the login screen's result, RESULT_CANCELED with no data. The test then
        // waits until the download list exists and the recent list shows both plays.
        shadowOf(main).receiveResult(login.getIntent(), Activity.RESULT_CANCELED, null);
        waitFor(() -> main.findViewById(R.id.rvDownTasks) != null
                && ((ListView) main.findViewById(R.id.mRecordListView)).getCount() == 2);
        ListView downloads = main.findViewById(R.id.rvDownTasks);
        ListView collects = main.findViewById(R.id.mCollectListView);
        ListView recents = main.findViewById(R.id.mRecordListView);
        // The first 15 shown texts, in layout order: the user name and counters, then both
        // download rows with title, author, chapter count and delete button.
        assertEquals(Arrays.asList(name, "3", "下载数", "2", "收藏", "2", "最近", "西游记", "作者：吴承恩", "下载数：2", "删除",
                "醒世恒言", "作者：冯梦龙", "下载数：1", "删除"), texts(main.findViewById(R.id.mContainer)).subList(0, 15));

        Intent mine = tapRow(main, downloads, 0, MyDownloadActivity.class);
        // The group screen is built from the intent the row started. It lists book 3's two
        // chapters with their sizes.
        MyDownloadActivity group = Robolectric.buildActivity(MyDownloadActivity.class, mine).setup().get();
        assertEquals(Arrays.asList("西游记下载", "西游记-第1集", "25.5KB", "西游记-第2集", "27.7KB"),
                texts(group.getWindow().getDecorView()));
        // The third task is taken as book 12's chapter. It is read before the deletion so its file
        // path is still known.
        DownloadRecord book12 = util.getAllTasks().get(2);
        // Deleting row 1 removes book 12's task, its file and its book record. The task count
        // drops from 3 to 2 and the list keeps one row.
        downloads.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        assertEquals(2, util.getTaskNum());
        assertFalse(new File(book12.getFilePath()).exists());
        assertNull(DaoHelper.getInstance().getDataRecordsDao().load("12"));
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_download)).getText().toString());
        assertEquals(1, downloads.getCount());

        main.findViewById(R.id.tab_collect).performClick();
        idle();
        // The tabs switch lists by visibility: the chosen list shows, and the previous one becomes
        // INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, collects.getVisibility());
        assertEquals(View.INVISIBLE, downloads.getVisibility());
        // Book 12 was collected last and sits in row 0.
        assertEquals("醒世恒言", ((TextView) collects.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("12", tapRow(main, collects, 0, NovelDetailActivity.class).getStringExtra("book_id"));
        // Deleting a collection reaches the server. The list shrinks to one row, the counter reads
        // 1, and the server's list keeps book 3 but not book 12.
        collects.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        waitFor(() -> collects.getCount() == 1);
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_collect)).getText().toString());
        assertTrue(api.getCollectionList().execute().body().contains("\"show_id\":\"3\""));
        assertFalse(api.getCollectionList().execute().body().contains("\"show_id\":\"12\""));

        main.findViewById(R.id.tab_recent).performClick();
        idle();
        assertEquals(View.VISIBLE, recents.getVisibility());
        assertEquals(View.INVISIBLE, collects.getVisibility());
        Intent replay = tapRow(main, recents, 1, PlayActivity.class);
        // A replay from the recent list carries type 2, unlike the plays started from the detail
        // screens.
        assertEquals(2, replay.getIntExtra("type", 0));
        // Either book is accepted, so this check does not fix the order of the two recent rows.
        assertTrue(Arrays.asList("3", "12").contains(replay.getStringExtra("showId")));
    }
}
