/*
 * Robolectric tests of PlayActivity, driven through the shared Player singleton. They cover play
 * and pause, seeking, stepping through chapters and the move onto a downloaded file, the screen's
 * entry buttons, commenting, the sleep timer, and removal of the position polling when the screen
 * closes. Playback time passes by advancing the main looper's clock with idleFor, with no real
 * wait. Prev and next use a real-time timer, so tapAfterTimer sleeps for real before each of those
 * taps. Collecting and commenting need a login, which PlayBase's freshUser supplies with a new
 * server user.
 */
package com.norberen.ishuyin;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norberen.commonlibrary.multi_download.DownloadRecord;
import com.norberen.commonlibrary.multi_download.DownloadRequest;
import com.norberen.commonlibrary.multi_download.DownloadUtil;
import com.norberen.commonlibrary.player.Player;
import com.norberen.commonlibrary.util.GsonUtil;
import com.norberen.ishuyin.activity.DownLoadActivity;
import com.norberen.ishuyin.activity.NovelDetailActivity;
import com.norberen.ishuyin.activity.PlayActivity;
import com.norberen.ishuyin.activity.SleepCloseActivity;
import com.norberen.ishuyin.activity.comments.CommentDialogActivity;
import com.norberen.ishuyin.activity.mine.MyMessageActivity;
import com.norberen.ishuyin.model.MessageFeekBack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Play screen, sleep and comments. */
public class PlayTest extends PlayBase {

    /**
     * Advances the main looper's clock, running every callback that falls due within that time.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** prev/next ignore a second tap within 1.5 s (a real-time Timer). */
    private static void tapAfterTimer(PlayActivity a, int id) throws InterruptedException {
        // 1600 ms is more than the 1.5 s window, so the tap is not ignored.
        Thread.sleep(1600);
        tap(a, id);
    }

    private static String shownPosition() {
        // The position is converted from milliseconds to whole seconds and formatted like
        // tv_progress; for example, 5000 ms gives 00:05.
        return DateUtils.formatElapsedTime(Player.getPlayer().getCurrentPosition() / 1000);
    }

    private static void drag(SeekBar bar, float fraction) {
        // x is the given fraction of the track between the paddings; for example, width 500 with
        // 20 px padding on each side and 0.75 gives 20 + 0.75 * 460 = 365.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same point act as a tap on the track.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    private static String playing() {
        // For a downloaded chapter this is the local file path rather than a URL.
        return Player.getPlayer().getPlayUrl();
    }

    @Test
    public void playPausesSeeksAndWalksTheChapters() throws Exception {
        // the last of the 3 chapters of book 12 is downloaded
        DownloadUtil.get().enqueue(DownloadRequest.newBuilder().downloadUrl(System.getProperty("ishuyin.base.url")
                + "audio/12_3.mp3").titleName("醒世恒言-第3集").showId("12").itemPos(2).build());
        DownloadRecord file = DownloadUtil.get().getAllTasks().get(0);
        // The download must be finished before playback reaches chapter 3.
        waitFor(() -> file.getDownloadState() == DownloadRecord.STATE_FINISHED);

        // The screen starts at itemPos 0, the first chapter.
        PlayActivity a = openPlay("12", 0, PlayActivity.type_download);
        assertTrue(playing().endsWith("/audio/12_1.mp3"));
        // The chapter lasts 60 s, which is why the idleFor(61) calls below reach its end.
        waitFor(() -> text(a, R.id.tv_duration).equals("01:00"));
        assertEquals("第1集", text(a, R.id.tv_zhangjie_name));
        // While playing, the button shows ic_music_stop.
        assertEquals(R.drawable.ic_music_stop, shadowOf(a.findViewById(R.id.btn_play).getBackground()).getCreatedFromResId());
        idleFor(5);
        String shown = text(a, R.id.tv_progress);
        // After five seconds the shown progress matches the player's own position and has moved
        // past 00:00.
        assertEquals(shownPosition(), shown);
        assertNotEquals("00:00", shown);
        // The cover thumb rotates while playing.
        float angle = a.findViewById(R.id.img_play_thumb).getRotation();
        assertNotEquals(0f, angle);

        // pause, then play on
        tap(a, R.id.btn_play);
        // During ten paused seconds the progress text and the thumb's angle stay frozen (within
        // 0.01 degrees), and the button switches to ic_music_play.
        idleFor(10);
        assertEquals(Player.STATE_PAUSE, Player.getPlayer().getState());
        assertEquals(shown, text(a, R.id.tv_progress));
        assertEquals(angle, a.findViewById(R.id.img_play_thumb).getRotation(), 0.01f);
        assertEquals(R.drawable.ic_music_play, shadowOf(a.findViewById(R.id.btn_play).getBackground()).getCreatedFromResId());
        tap(a, R.id.btn_play);
        idleFor(1);
        assertEquals(Player.STATE_PLAY, Player.getPlayer().getState());

        // the seek bar moves the player
        SeekBar bar = a.findViewById(R.id.mSeekBar);
        // Dragging to 75% of the 60 s chapter seeks to 45 s, shown as 00:45 once 300 ms have
        // passed.
        drag(bar, 0.75f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("00:45", text(a, R.id.tv_progress));

        // On the first chapter, prev shows a toast and keeps playing chapter 1.
        tapAfterTimer(a, R.id.btn_pre);
        assertEquals("已经到顶了", lastToast());
        assertTrue(playing().endsWith("/audio/12_1.mp3"));

        // next plays chapter 2; its end moves on to the downloaded file of chapter 3, where it stops
        tapAfterTimer(a, R.id.btn_next);
        waitFor(() -> playing().endsWith("/audio/12_2.mp3") && Player.getPlayer().getState() == Player.STATE_PLAY);
        assertEquals("第2集", text(a, R.id.tv_zhangjie_name));
        // 61 s runs past chapter 2's end, and completion plays chapter 3 from the downloaded file
        // path.
        idleFor(61);
        waitFor(() -> playing().equals(file.getFilePath()) && Player.getPlayer().getState() == Player.STATE_PLAY);
        waitFor(() -> text(a, R.id.tv_zhangjie_name).equals("第3集"));
        // On the last chapter, next shows a toast instead of moving.
        tapAfterTimer(a, R.id.btn_next);
        assertEquals("已经没有了", lastToast());
        // Once chapter 3 ends there is no further chapter, so the player ends in STATE_FINISH.
        idleFor(61);
        assertEquals(Player.STATE_FINISH, Player.getPlayer().getState());
    }

    @Test
    public void screenWithoutAPlayerLeavesAndAClosedOneStopsPolling() throws Exception {
        // opened for a book that is not in memory, nothing binds: play does nothing, next leaves
        PlayActivity none = Robolectric.buildActivity(PlayActivity.class, new Intent(app, PlayActivity.class)
                .putExtra("showId", "12")).setup().get();
        // Neither tap throws even though no player is bound.
        tap(none, R.id.btn_play);
        tap(none, R.id.btn_next);
        assertTrue(none.isFinishing());

        // the loading ring is square on its smaller side, whatever the specs' modes
        View ring = none.findViewById(R.id.img_loading);
        // Measured 100 EXACTLY wide and 200 AT_MOST high, the ring takes min(100, 200) = 100 as
        // its side.
        ring.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        assertEquals(100, ring.getMeasuredHeight());

        // Without an itemPos extra, the screen still reaches STATE_PLAY.
        ActivityController<PlayActivity> c = Robolectric.buildActivity(PlayActivity.class, new Intent(app,
                PlayActivity.class).putExtra("showId", "12").putExtra("type", PlayActivity.type_download)).setup();
        waitFor(() -> Player.getPlayer().getState() == Player.STATE_PLAY);
        // Both private fields are read by reflection: the handler and the runnable it reposts to
        // poll the position.
        Handler seek = (Handler) field(c.get(), "mSeekHandler");
        Runnable poll = (Runnable) field(c.get(), "mSeekThread");
        // While playing, the poll runnable is queued on the handler.
        assertTrue(seek.hasCallbacks(poll));
        c.pause().stop().destroy();
        // After pause, stop and destroy, the runnable is no longer queued.
        assertFalse(seek.hasCallbacks(poll));
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass would not be found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void playScreenEntries() throws Exception {
        // Book 3 opens at itemPos 4, so the zero-based position is shown as 第5集 in the toast.
        PlayActivity a = openPlay("3", 4, PlayActivity.type_download);
        tap(a, R.id.ll_cuigeng);
        waitFor(() -> "已为第5集催更，我们会尽快更新".equals(lastToast()));

        tap(a, R.id.ll_baocuo);
        // The report entry opens MyMessageActivity with TYPE_BAOCUO as its type extra.
        assertEquals(MyMessageActivity.TYPE_BAOCUO, next(a, MyMessageActivity.class).getIntent().getIntExtra("type", -1));

        tap(a, R.id.tv_pinglun);
        // Commenting without a login only shows a toast.
        assertEquals("请先登录", lastToast());
        collectAfterLogin(a);
        // the book opened again from its detail shows it collected
        NovelDetailActivity detail = openDetail("3");
        assertEquals("已收藏", text(detail, R.id.tv_collect));
        ((ListView) detail.findViewById(R.id.lv_zhangjie)).performItemClick(null, 0, 0);
        PlayActivity again = next(detail, PlayActivity.class);
        // The new screen shows the collection made on the first screen.
        assertEquals("已收藏", text(again, R.id.tv_collect));
        tap(again, R.id.tv_collect);
        waitFor(() -> text(again, R.id.tv_collect).equals("收藏"));
        // Removing the collection clears it on the server too.
        assertTrue(collections().isEmpty());

        tap(a, R.id.tv_share);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // The ll_wx share path ends in a success toast.
        share.findViewById(R.id.ll_wx).performClick();
        waitFor(() -> "分享成功".equals(lastToast()));

        tap(a, R.id.tv_download);
        next(a, DownLoadActivity.class);
        tap(a, R.id.tv_shuimian);
        next(a, SleepCloseActivity.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths, as on a device
    public void commentIsSentAsAMessageTitledWithTheBook() throws Exception {
        // A new user has no earlier messages, so the list read back at the end holds only this
        // comment.
        freshUser();
        PlayActivity play = openPlay("2", 0, PlayActivity.type_download);
        tap(play, R.id.tv_pinglun);
        CommentDialogActivity a = next(play, CommentDialogActivity.class);
        // The comment screen opens as a floating window that shows the book title 水浒传.
        assertTrue(a.getWindow().isFloating());
        assertTrue(texts(a.getWindow().getDecorView()).contains("水浒传"));
        // usable width: the title on one line, 发送 laid out with a height
        assertEquals(1, ((TextView) a.findViewById(R.id.tv_comment_title)).getLineCount());
        assertTrue(a.findViewById(R.id.btn_send).isShown() && a.findViewById(R.id.btn_send).getHeight() > 0);
        // An empty comment is rejected with a toast.
        tap(a, R.id.btn_send);
        assertEquals("内容不能为空", lastToast());

        ((EditText) a.findViewById(R.id.et_comment)).setText("好听，盼更新");
        tap(a, R.id.btn_send);
        // After a successful send, the screen finishes itself.
        waitFor(a::isFinishing);
        assertEquals("提交成功", lastToast());
        // The comment is read back through the API as a type LIUYAN message, page 1.
        List<MessageFeekBack> sent = GsonUtil.gsonToList(data(api().getFeedBack(MyMessageActivity.TYPE_LIUYAN, 1)),
                MessageFeekBack.class);
        assertEquals(1, sent.size());
        // The book's title becomes the message title and the comment becomes its content.
        assertEquals("水浒传", sent.get(0).msg_title);
        assertEquals("好听，盼更新", sent.get(0).msg_content);
    }

    @Test
    public void sleepPausesThePlayerWhenTheChosenTimeRunsOut() {
        // Every medium reports 7,200,000 ms, that is 2 h, so no chapter ends during the roughly 21
        // minutes idled below.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(7200000, 0));
        PlayActivity play = openPlay("4", 0, PlayActivity.type_download);
        tap(play, R.id.tv_shuimian);
        SleepCloseActivity a = next(play, SleepCloseActivity.class);
        ListView lv = a.findViewById(R.id.lv_sleep);
        // Item 2 is chosen first, then item 1, whose ten minutes the toast reports.
        lv.performItemClick(null, 2, 2);
        lv.performItemClick(null, 1, 1);
        assertEquals("10分钟后暂停播放", lastToast());
        // After 9 minutes it is still playing; by 10 minutes and 1 second it has paused.
        idleFor(9 * 60);
        assertTrue(Player.getPlayer().isPlaying());
        idleFor(61);
        assertEquals(Player.STATE_PAUSE, Player.getPlayer().getState());
        // the first choice was replaced, not kept
        tap(play, R.id.btn_play);
        // After play resumes, it keeps playing through 11 more minutes.
        idleFor(11 * 60);
        assertTrue(Player.getPlayer().isPlaying());
    }
}
