/*
 * Robolectric tests of MainActivity: a saved recent book restored at startup, the home tab's
 * banner and grids with pull-to-refresh and the screens their items open, the categories tab's two
 * linked lists, and the back-key exit dialog with its three buttons. start() builds the activity,
 * waits for the newest grid to fill, and discards the start queued at launch. After that, each
 * later getNextStartedActivity in a test returns only what that test's own clicks started.
 * clicked() idles the main looper after a click so that posted work has run before the started
 * intent is read. The exit test installs a SecurityManager that turns System.exit into an
 * exception it can check, and removes it in finally.
 */
package com.norberen.ishuyin;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norberen.commonlibrary.player.PlayerService;
import com.norberen.commonlibrary.util.GsonUtil;
import com.norberen.commonlibrary.util.PreferencesUtil;
import com.norberen.ishuyin.activity.CategoryListActivity;
import com.norberen.ishuyin.activity.LianZaiActivity;
import com.norberen.ishuyin.activity.MainActivity;
import com.norberen.ishuyin.activity.NovelDetailActivity;
import com.norberen.ishuyin.activity.SearchActivity;
import com.norberen.ishuyin.activity.WanJieAcitivty;
import com.norberen.ishuyin.dao.DaoHelper;
import com.norberen.ishuyin.dao.PlayPositionHelper;
import com.norberen.ishuyin.dao.PositionRecord;
import com.norberen.ishuyin.dao.RecentsRecord;
import com.norberen.ishuyin.model.NovelDetail;
import com.norberen.ishuyin.model.NovelItem;
import com.norberen.ishuyin.model.UserInfo;
import com.norberen.ishuyin.utils.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Start, home tab, categories tab and the exit dialog. */
public class MainScreenTest extends TestBase {

    /**
     * Builds the activity through create, start and resume, then uses a non-empty newest grid as
     * the sign that the home data has loaded.
     */
    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> grid(main, R.id.mZuiXinRecycler).getChildCount() > 0);
        // Without this discard, a test's first getNextStartedActivity would return this
        // launch-time intent instead of the one its own click produced.
        shadowOf(main).getNextStartedActivity(); // the permission request
        return main;
    }

    /**
     * The cast is unchecked, so an id whose view is not a RecyclerView fails with
     * ClassCastException.
     */
    private static RecyclerView grid(MainActivity main, int id) {
        return (RecyclerView) main.findViewById(id);
    }

    /** A finger pull of dy pixels on v: down, a far move, up. */
    static void pull(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        // A pull down (dy > 0) starts 5 px below the top edge and a pull up starts 5 px above the
        // bottom edge, so the finger begins inside the view; for example, dy = 400 gives DOWN at y
        // 5 and MOVE and UP at y 405.
        float y = dy > 0 ? 5 : v.getHeight() - 5;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        // The whole distance is covered in one MOVE; the event times of 50 and 100 ms after DOWN
        // give the gesture a duration.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    /**
     * The click's effects may be posted, so the main looper is idled before the next started
     * intent is read; the result is null if nothing was started.
     */
    private Intent clicked(MainActivity main, View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void startShowsHomeTabAndRestoresLastBook() {
        // Book 3, its two chapters and a saved position are stored before the activity is built,
        // so its startup restore finds them.
        NovelDetail book = new NovelDetail();
        book.show_id = "3";
        book.title = "西游记";
        // The cover URL is built from the ishuyin.base.url system property, the same base the
        // other tests read their server files from.
        book.thumb = System.getProperty("ishuyin.base.url") + "cover/3.png";
        book.data = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            NovelItem item = new NovelItem();
            item.l_id = i;
            item.l_title = "第" + i + "集";
            book.data.add(item);
        }
        RecentsRecord record = new RecentsRecord();
        record.show_id = "3";
        record.mUrl = "";
        // The whole NovelDetail is stored as JSON in contentStr; the chapter title checked at the
        // end comes from this JSON.
        record.contentStr = GsonUtil.toJsonString(book);
        DaoHelper.getInstance().getRecentsRecordDao().insert(record);
        PositionRecord position = new PositionRecord();
        position.show_id = "3";
        // itemPos is zero-based: position 1 is the second item, which is why the restored title
        // asserted below is 第2集.
        position.itemPos = 1;
        PlayPositionHelper.getInstance(app).savePositionRecord(position);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Startup starts PlayerService on the application, which the application shadow records.
        assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The last permission request must include at least these two permissions; other
        // permissions in it are allowed.
        List<String> asked = Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.containsAll(Arrays.asList(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        // The four nav labels are read in layout order from the radio group.
        assertEquals(Arrays.asList("精选", "分类", "私订", "我的"), texts(main.findViewById(R.id.mNavRadioGroup)));
        assertTrue(((RadioButton) main.findViewById(R.id.nav_choose)).isChecked());
        // TAB-0 is the home tab's fragment tag; it is the fragment visible on start.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("TAB-0").isVisible());

        // With a 300x400 cover the check reads 400*3 == 300*4 == 1200; a square placeholder of
        // side h never passes, because h*3 != h*4 for any nonzero h.
        ImageView thumb = (ImageView) main.findViewById(R.id.nav_play_thumb);
        // the round view draws a bitmap: the 3:4 cover arrives in place of the square placeholder
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getHeight() * 3
                == ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() * 4);
        // The restore also loads DataManager with show id 3 and the title of the item at the saved
        // position.
        assertEquals("3", DataManager.getInstance().getShowId());
        assertEquals("第2集", DataManager.getInstance().getCurItemTitle());
    }

    @Test
    public void homeTabShowsGridsRefreshesAndOpensScreens() {
        MainActivity main = start();
        // The banner's first child is the ViewPager; its adapter holds three pages.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.mBannerView)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals(Arrays.asList("三国演义", "水浒传", "西游记", "红楼梦", "封神演义", "隋唐演义", "说岳全传", "聊斋志异"),
                texts(grid(main, R.id.mTuiJianRecycler)));
        List<String> hot = texts(grid(main, R.id.mReboRecycler));
        assertEquals(8, hot.size());
        assertEquals("三国演义", hot.get(0)); // the most played first
        List<String> newest = texts(grid(main, R.id.mZuiXinRecycler));
        // The newest grid holds four books; it is kept to compare against after the refresh.
        assertEquals(Arrays.asList("醒世恒言", "聊斋志异", "西游记", "封神演义"), newest);

        // pull down at the top: the grids are built again from a new answer
        RecyclerView.Adapter old = grid(main, R.id.mTuiJianRecycler).getAdapter();
        // Child 4 is taken as the first cell of the second row, so its top measures the row
        // spacing before the refresh.
        int secondRowTop = grid(main, R.id.mTuiJianRecycler).getChildAt(4).getTop();
        com.andview.refreshview.XRefreshView refresh =
                (com.andview.refreshview.XRefreshView) main.findViewById(R.id.mXRefreshView);
        // A 400 px pull from near the top starts a refresh; mPullRefreshing is read straight from
        // the refresh view.
        pull(refresh, 400);
        assertTrue(refresh.mPullRefreshing);
        waitFor(() -> !refresh.mPullRefreshing);
        // A new adapter instance shows that the grid was rebuilt rather than only notified.
        assertNotSame(old, grid(main, R.id.mTuiJianRecycler).getAdapter());
        // The rebuilt grid must place its second row at the same top as before, so rebuilding adds
        // no extra spacing.
        assertEquals(secondRowTop, grid(main, R.id.mTuiJianRecycler).getChildAt(4).getTop()); // same spacing
        assertEquals(newest, texts(grid(main, R.id.mZuiXinRecycler)));

        // Child 2 of the recommended grid is 西游记, the third title listed above, so its intent
        // carries book_id 3.
        Intent detail = clicked(main, grid(main, R.id.mTuiJianRecycler).getChildAt(2));
        assertEquals(NovelDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("book_id"));
        // The banner's first page opens book 1.
        assertEquals("1", clicked(main, banner.getChildAt(0)).getStringExtra("book_id"));

        // The two arrays pair by index: tv_wanjie and more_tuijian both pass type 1, more_rebo
        // passes 2 and more_zuixin passes 3, and all four open WanJieAcitivty.
        int[] ids = {R.id.tv_wanjie, R.id.more_tuijian, R.id.more_rebo, R.id.more_zuixin};
        int[] types = {1, 1, 2, 3};
        for (int i = 0; i < ids.length; i++) {
            Intent list = clicked(main, main.findViewById(ids[i]));
            assertEquals(WanJieAcitivty.class.getName(), list.getComponent().getClassName());
            assertEquals(types[i], list.getIntExtra("type", 0));
        }
        assertEquals(LianZaiActivity.class.getName(),
                clicked(main, main.findViewById(R.id.tv_lianzai)).getComponent().getClassName());

        EditText search = (EditText) main.findViewById(R.id.et_search);
        // onEditorAction is called directly in place of the keyboard's search key.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(main).getNextStartedActivity()); // an empty box searches nothing
        search.setText("王明远");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent found = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), found.getComponent().getClassName());
        // The typed text is passed unchanged as the search extra.
        assertEquals("王明远", found.getStringExtra("search"));
    }

    @Test
    public void categoriesTabSwapsSubCategoriesAndOpensList() {
        MainActivity main = start();
        main.findViewById(R.id.nav_fenlei).performClick();
        // rv_list exists only once the category fragment's view is attached, so the wait checks
        // for null before it reads the child count.
        waitFor(() -> main.findViewById(R.id.rv_list) != null
                && ((RecyclerView) main.findViewById(R.id.rv_list)).getChildCount() > 0);
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("TAB-0");
        // The home fragment is still found by its tag, so switching tabs hides it rather than
        // removing it.
        assertFalse(home.isVisible());
        RecyclerView cats = (RecyclerView) main.findViewById(R.id.rv_cat);
        RecyclerView subs = (RecyclerView) main.findViewById(R.id.rv_list);
        assertEquals(Arrays.asList("古典名著", "评书", "短篇"), texts(cats));
        assertEquals(Arrays.asList("四大名著", "历史演义", "神魔小说"), texts(subs));

        // Clicking the second category replaces the sub list. Exactly two children marks the swap,
        // because the first category showed three.
        cats.getChildAt(1).performClick();
        waitFor(() -> subs.getChildCount() == 2);
        assertEquals(Arrays.asList("英雄传奇", "公案侠义"), texts(subs));
        // The chosen category's title turns to color p1.
        assertEquals(app.getResources().getColor(R.color.p1),
                ((TextView) cats.getChildAt(1).findViewById(R.id.tv_title)).getCurrentTextColor());

        // The start is read without idling the looper, so this click starts CategoryListActivity
        // synchronously, with the sub item's id 22 and title as extras.
        subs.getChildAt(1).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("22", list.getStringExtra("catId"));
        assertEquals("公案侠义", list.getStringExtra("title"));
    }

    @Test
    public void backShowsExitDialogThatCancelsOrMinimises() {
        MainActivity main = start();
        // A full back press, down then up, shows the dialog instead of finishing the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("确定退出爱书音吗?"));
        // The positive button only closes the dialog: the activity neither finishes nor moves its
        // task to the back.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        assertFalse(shadowOf(main).isTaskMovedToBack());

        // Only ACTION_DOWN is sent this time, and the same dialog instance shows again, so the
        // activity reuses one dialog.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        assertEquals("最小化", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // The neutral button moves the task to the back without finishing.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());

        // 退出应用 saves the session for the next start's auto-login, then exits: the exit is refused here
        UserInfo user = new UserInfo();
        // A logged-in user is set so that the session saved on exit can be checked afterwards.
        user.user_name = DEMO_USER;
        App.getInstance().setUserInfo(user);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The negative button's exit work runs only when the looper is idled below, after the
        // SecurityManager is in place.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // checkPermission allows everything, so only checkExit interferes: System.exit(0) throws a
        // SecurityException carrying the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            shadowOf(Looper.getMainLooper()).idle();
            // fail is reached only if idling never calls System.exit.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so that later tests run without the manager whether or not exit
            // happened.
            System.setSecurityManager(null);
        }
        // Before exiting, the session is written as JSON under the userinfo preference.
        assertEquals(DEMO_USER, GsonUtil.gsonToBean(PreferencesUtil.getString(app, "userinfo"), UserInfo.class).user_name);
        // PlayerService is stopped and the activity is finishing by the time exit is attempted.
        assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
