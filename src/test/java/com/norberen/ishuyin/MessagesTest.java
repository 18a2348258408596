/*
 * Robolectric tests of the message screens, run against the server. MessageRecordActivity has four
 * tabs, each holding a fragment tagged TITLE-n with its own list. MyMessageActivity sends a new
 * message whose type is picked on a wheel dialog, and MessageDetailActivity shows one message with
 * its reply. send() fills and submits the form, waits for the success toast, then resets toasts so
 * the next wait needs a fresh one. The paging test registers a new user so the list holds just
 * that user's seven messages, then checks a first page of five and a pull-up that loads the rest.
 * The last two tests check the wheel's scroll position per item and that the title bar reports
 * only real tab changes.
 */
package com.norberen.ishuyin;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.norberen.commonlibrary.widget.CommonTitleBar;
import com.norberen.commonlibrary.widget.WheelView;
import com.norberen.ishuyin.activity.home.RegisterActivity;
import com.norberen.ishuyin.activity.mine.MessageDetailActivity;
import com.norberen.ishuyin.activity.mine.MessageRecordActivity;
import com.norberen.ishuyin.activity.mine.MyMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages: the tabs, the paged lists, the detail and a new message; the type wheel and the
 * tab bar rules they rest on.
 */
public class MessagesTest extends TestBase {

    /**
     * Each tab's list is looked up inside its own fragment's view, because every tab has an
     * lv_common of its own.
     */
    private static ListView list(MessageRecordActivity a, int tab) {
        return a.getSupportFragmentManager().findFragmentByTag("TITLE-" + tab).getView().findViewById(R.id.lv_common);
    }

    /** The titles the list's rows show. */
    private static List<String> titles(ListView lv) {
        // Asks the adapter for a fresh row at every position, so rows not attached to the list are
        // read too.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            out.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        }
        return out;
    }

    /**
     * The tab labels are the children of the title bar's content row, in tab order.
     */
    private static ViewGroup tabs(Activity a) {
        return a.findViewById(R.id.content);
    }

    /**
     * The wheel's first child holds the item views that the tests tap.
     */
    private static ViewGroup wheelItems() {
        return (ViewGroup) ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.mWheelView)).getChildAt(0);
    }

    /** Fills title and content and sends them; waits for the server's answer. */
    private static void send(MyMessageActivity my, String title, String content) {
        ((TextView) my.findViewById(R.id.et_title)).setText(title);
        ((TextView) my.findViewById(R.id.et_content)).setText(content);
        // Toasts are reset after the wait so that the next send cannot match this send's 提交成功.
        tap(my.findViewById(R.id.tv_up));
        waitFor(() -> "提交成功".equals(lastToast()));
        ShadowToast.reset();
    }

    @Test
    public void tabsListDetailAndNewMessage() {
        // Message lists need a logged-in user.
        login();
        MessageRecordActivity rec = Robolectric.buildActivity(MessageRecordActivity.class).setup().get();
        assertEquals(Arrays.asList("咨询", "留言", "报错", "求书"), texts(tabs(rec)));
        waitFor(() -> titles(list(rec, 0)).contains("会员怎么开通"));
        ListView zixun = list(rec, 0);
        int row = titles(zixun).indexOf("会员怎么开通");
        zixun.performItemClick(zixun.getChildAt(row), row, row);
        // The detail shows the message's title, author, date and text, then the reply's author,
        // date and text, in that order.
        MessageDetailActivity detail = next(rec, MessageDetailActivity.class);
        assertEquals(Arrays.asList("会员怎么开通", "demo", "2023-11-03", "请问怎样开通会员？",
                "客服", "2023-11-03", "在我的-会员中心即可开通。"),
                texts(detail.getWindow().getDecorView()));

        // Choosing the second tab loads that tab's own list.
        tap(tabs(rec).getChildAt(1));
        waitFor(() -> titles(list(rec, 1)).contains("西游记"));
        // Only the chosen tab's list is shown.
        assertTrue(!list(rec, 0).isShown() && list(rec, 1).isShown());

        tap(rec.findViewById(R.id.ib_add_message));
        MyMessageActivity my = next(rec, MyMessageActivity.class);
        // A new message starts with the type 咨询, the label of the first tab.
        assertEquals("咨询", ((TextView) my.findViewById(R.id.tv_type)).getText().toString());
        // The title is checked before the content: an empty form reports the title, and a form
        // with only a title reports the content.
        tap(my.findViewById(R.id.tv_up));
        assertEquals("标题不能为空", lastToast());
        ((TextView) my.findViewById(R.id.et_title)).setText("求一本书");
        tap(my.findViewById(R.id.tv_up));
        assertEquals("内容不能为空", lastToast());

        tap(my.findViewById(R.id.ll_type));
        // Tapping this wheel child and confirming with wheel_ok sets the type to 求书.
        tap(wheelItems().getChildAt(3));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.wheel_ok));
        assertEquals("求书", ((TextView) my.findViewById(R.id.tv_type)).getText().toString());
        // The nanoTime suffix keeps the title unique on a server whose data lasts across tests.
        String title = "求书" + System.nanoTime();
        send(my, title, "想听红楼梦");
        // After a successful send, both fields are cleared.
        assertEquals("", ((TextView) my.findViewById(R.id.et_title)).getText().toString());
        assertEquals("", ((TextView) my.findViewById(R.id.et_content)).getText().toString());

        // The sent message appears in the 求书 tab, the tab at index 3.
        tap(tabs(rec).getChildAt(3));
        waitFor(() -> titles(list(rec, 3)).contains(title));
    }

    @Test
    public void pullUpLoadsTheNextPage() {
        // A newly registered user starts with no messages, so the seven sent below are all the
        // list holds.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((TextView) reg.findViewById(R.id.et_rigist_name)).setText("msg" + System.nanoTime());
        ((TextView) reg.findViewById(R.id.et_rigist_password)).setText("pw");
        ((TextView) reg.findViewById(R.id.et_rigist_pwd_confirm)).setText("pw");
        tap(reg.findViewById(R.id.btn_regist));
        waitFor(() -> App.getInstance().getUserInfo() != null);
        MyMessageActivity my = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        for (int i = 1; i <= 7; i++) {
            // Sent in order 问题1 to 问题7; the list shows the newest first.
            send(my, "问题" + i, "内容" + i);
        }
        MessageRecordActivity rec = Robolectric.buildActivity(MessageRecordActivity.class).setup().get();
        ListView lv = list(rec, 0);
        // The first page holds five rows: 问题7 down to 问题3.
        waitFor(() -> lv.getAdapter().getCount() == 5);
        assertEquals("问题7", titles(lv).get(0));

        // Scrolls to the last loaded row so that the list is at its bottom before the pull-up.
        lv.setSelection(4);
        waitFor(() -> true);
        XRefreshView pull = (XRefreshView) lv.getParent();
        long t = SystemClock.uptimeMillis();
        int x = pull.getWidth() / 2;
        // The finger starts 10 px above the bottom of the refresh view and moves 200 px up.
        int y = pull.getHeight() - 10;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 200, 0));
        // The second page appends the two oldest messages, 问题2 then 问题1, at positions 5 and 6.
        waitFor(() -> lv.getAdapter().getCount() == 7 && !pull.mPullLoading);
        assertEquals(Arrays.asList("问题2", "问题1"), titles(lv).subList(5, 7));
    }

    @Test
    public void wheelChoosesTheItemItShows() {
        MyMessageActivity my = Robolectric.buildActivity(MyMessageActivity.class,
                new android.content.Intent().putExtra("type", MyMessageActivity.TYPE_BAOCUO)).setup().get();
        assertEquals("报错", ((TextView) my.findViewById(R.id.tv_type)).getText().toString());
        tap(my.findViewById(R.id.ll_type));
        WheelView wheel = ShadowDialog.getLatestDialog().findViewById(R.id.mWheelView);
        // h is one item's height. With 报错 at index 2 selected, scrollY is 2*h: the selected index
        // times h.
        int h = wheelItems().getChildAt(0).getHeight();
        assertTrue(h > 0);
        assertEquals(2 * h, wheel.getScrollY());

        // A drag up by one row shows and chooses the next item, 求书.
        long t = SystemClock.uptimeMillis();
        int x = wheel.getWidth() / 2;
        int y = wheel.getHeight() / 2;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten steps, 100 ms apart, each move a tenth of h + 8, so the finger ends h + 8 px
            // above where it started.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x, y - h * i / 10f - 8 * i / 10f, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - h - 8, 0));
        // Two seconds of looper time let the wheel settle; it rests on one row, 3*h, which is
        // index 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3 * h, wheel.getScrollY());
        assertEquals(3, wheel.getSeletedIndex());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.wheel_ok));
        assertEquals("求书", ((TextView) my.findViewById(R.id.tv_type)).getText().toString());

        // A tap on an item chooses it and scrolls it into the middle.
        tap(my.findViewById(R.id.ll_type));
        // Tapping child 2 + 1 makes 留言 the choice and scrolls the wheel to h, which is index 1
        // times h.
        tap(wheelItems().getChildAt(2 + 1));
        assertEquals(h, wheel.getScrollY());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.wheel_ok));
        assertEquals("留言", ((TextView) my.findViewById(R.id.tv_type)).getText().toString());
    }

    @Test
    public void titleBarNotifiesOncePerChange() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        CommonTitleBar bar = new CommonTitleBar(a);
        // Index 0 starts selected.
        bar.setTileData(new String[]{"甲", "乙", "丙"}, 0);
        List<Integer> changes = new ArrayList<>();
        bar.setOnTitleChangedListener(changes::add);
        ViewGroup row = bar.findViewById(R.id.content);
        // Clicking tab 2 twice reports it only once, and clicking tab 1 reports 1, so a click on
        // the already selected tab is not reported.
        row.getChildAt(2).performClick();
        row.getChildAt(2).performClick();
        row.getChildAt(1).performClick();
        assertEquals(Arrays.asList(2, 1), changes);
        // The selected tab's color differs from the others', while the two unselected tabs share
        // one color.
        int green = ((TextView) row.getChildAt(1)).getCurrentTextColor();
        assertTrue(green != ((TextView) row.getChildAt(2)).getCurrentTextColor()
                && ((TextView) row.getChildAt(2)).getCurrentTextColor() == ((TextView) row.getChildAt(0)).getCurrentTextColor());
    }
}
