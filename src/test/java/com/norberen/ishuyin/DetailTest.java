/*
 * Drives the book detail screen and the screens it starts. It checks the shown fields and the
 * chapter adapter's rows. It checks that a chapter's download button only queues on Wi-Fi, and
 * that taps start the player, the other-works screens and the download chooser with the expected
 * extras. The download queue and the player are singletons, so later assertions read back what
 * earlier clicks put there. Chapter positions are 0-based while their labels and audio file names
 * are 1-based: position 4 is chapter 5, with file 1_5.
 */
package com.norberen.ishuyin;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norberen.commonlibrary.multi_download.DownloadRecord;
import com.norberen.commonlibrary.multi_download.DownloadUtil;
import com.norberen.ishuyin.activity.DetailMoreActivity;
import com.norberen.ishuyin.activity.DownLoadActivity;
import com.norberen.ishuyin.activity.NovelDetailActivity;
import com.norberen.ishuyin.activity.PlayActivity;
import com.norberen.ishuyin.activity.ZhangJieActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Book detail and chapters. */
public class DetailTest extends PlayBase {

    /**
     * Builds a fresh row from the adapter with no recycled view, so rows far below the visible
     * part can be read without scrolling. It joins the title and point texts with one space;
     * position 0 gives "第1集 免费".
     */
    private static String row(ListAdapter adapter, int pos, ListView parent) {
        View row = adapter.getView(pos, null, parent);
        return ((TextView) row.findViewById(R.id.tv_title)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_point)).getText();
    }

    @Test
    public void detailShowsTheBookAndLeadsToItsScreens() {
        NovelDetailActivity a = openDetail("1");
        assertEquals(Arrays.asList("三国演义", "作者： 罗贯中", "演播： 王明远", "收藏"),
                Arrays.asList(text(a, R.id.tv_name), text(a, R.id.tv_author), text(a, R.id.tv_actor),
                        text(a, R.id.tv_collect)));
        assertTrue(text(a, R.id.tv_description).startsWith("东汉末年"));
        waitFor(() -> ((ImageView) a.findViewById(R.id.img_thumb)).getDrawable() != null);
        ListView lv = a.findViewById(R.id.lv_zhangjie);
        // Book 1 has 120 chapters, and position 100 is the 101st, so its row reads "第101集".
        assertEquals(120, lv.getAdapter().getCount());
        assertEquals("第1集 免费", row(lv.getAdapter(), 0, lv));
        assertEquals("第101集 2听币", row(lv.getAdapter(), 100, lv));

        // a chapter's download button enqueues it, on Wi-Fi only as set
        setWifi(false);
        lv.getAdapter().getView(4, null, lv).findViewById(R.id.ll_download).performClick();
        assertEquals("未打开WIFI，请关闭WIFI设置", lastToast());
        // A count of zero proves the no-Wi-Fi click queued nothing, so get(0) below can only be
        // the record made by the Wi-Fi click.
        assertEquals(0, DownloadUtil.get().getTaskNum());
        setWifi(true);
        lv.getAdapter().getView(4, null, lv).findViewById(R.id.ll_download).performClick();
        assertEquals("已添加到下载队列", lastToast());
        DownloadRecord record = DownloadUtil.get().getAllTasks().get(0);
        // The queued record keeps the adapter position 4, while its URL and title name the 1-based
        // chapter 5.
        assertTrue(record.getDownloadUrl().endsWith("/audio/1_5.mp3"));
        assertEquals("三国演义-第5集", record.getTitleName());
        assertEquals(4, record.getItemPosition());

        // a chapter opens the player at it
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        // Reads the intent recorded by the click at position 2; itemPos carries that same 0-based
        // position.
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("1", play.getStringExtra("showId"));
        assertEquals(2, play.getIntExtra("itemPos", -1));
        assertEquals(PlayActivity.type_nomal, play.getIntExtra("type", -1));

        // the author's and the actor's other books
        tap(a, R.id.tv_actor_more);
        DetailMoreActivity more = next(a, DetailMoreActivity.class);
        RecyclerView grid = more.findViewById(R.id.mRecyclerView);
        // The other-works grid is polled until it holds two tiles. Tile 1, the second, is expected
        // to open book 7.
        waitFor(() -> grid.getChildCount() == 2);
        List<String> shown = texts(more.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("王明远的演播", "封神演义", "隋唐演义")));
        grid.getChildAt(1).performClick();
        assertEquals("7", shadowOf(more).getNextStartedActivity().getStringExtra("book_id"));
        // The author link reuses the same screen class with a different heading and list.
        tap(a, R.id.tv_author_more);
        more = next(a, DetailMoreActivity.class);
        assertTrue(texts(more.getWindow().getDecorView()).containsAll(Arrays.asList("罗贯中的作品", "三遂平妖传")));

        tap(a, R.id.tv_download);
        next(a, DownLoadActivity.class);
    }

    @Test
    public void collectNeedsLoginThenToggles() throws Exception {
        NovelDetailActivity a = openDetail("3");
        collectAfterLogin(a);
        tap(a, R.id.tv_collect);
        // The label is polled rather than read at once, since it only flips back after the toggle
        // completes; the collection list must then be empty.
        waitFor(() -> text(a, R.id.tv_collect).equals("收藏"));
        assertEquals(Arrays.asList(), collections());
    }

    @Test
    public void chaptersListTheBookAndOpenThePlayerAtOne() {
        NovelDetailActivity detail = openDetail("3");
        ListView lv = detail.findViewById(R.id.lv_zhangjie);
        // A null view is passed because only the position matters here; position 1 is chapter 2,
        // which the player shows.
        lv.performItemClick(null, 1, 1);
        PlayActivity play = next(detail, PlayActivity.class);
        waitFor(() -> text(play, R.id.tv_zhangjie_name).equals("第2集"));
        tap(play, R.id.tv_zhangjie);
        ZhangJieActivity chapters = next(play, ZhangJieActivity.class);
        ListView list = chapters.findViewById(R.id.lv_zhangjie);
        // Book 3 has 45 chapters; position 40 is the 41st, priced in 1听币.
        assertEquals(45, list.getAdapter().getCount());
        assertTrue(texts(chapters.getWindow().getDecorView()).containsAll(Arrays.asList("西游记", "第1集", "第2集")));
        assertEquals("第41集 1听币", row(list.getAdapter(), 40, list));

        // Position 9 must arrive as itemPos 9 and play chapter 10, whose file is 3_10.mp3.
        list.performItemClick(null, 9, 9);
        PlayActivity again = next(chapters, PlayActivity.class);
        assertEquals(9, again.getIntent().getIntExtra("itemPos", -1));
        waitFor(() -> text(again, R.id.tv_zhangjie_name).equals("第10集")
                && com.norberen.commonlibrary.player.Player.getPlayer().getPlayUrl().endsWith("/audio/3_10.mp3"));
    }
}
