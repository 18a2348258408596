package com.norberen.ishuyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.norberen.ishuyin.activity.CategoryListActivity;
import com.norberen.ishuyin.activity.LianZaiActivity;
import com.norberen.ishuyin.activity.NovelDetailActivity;
import com.norberen.ishuyin.activity.SearchActivity;
import com.norberen.ishuyin.activity.WanJieAcitivty;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four book lists, each paged by pulling up, a row opening the book's detail. */
public class BookListsTest extends TestBase {

    private <T extends Activity> T open(Class<T> cls, Intent extras) {
        return Robolectric.buildActivity(cls, extras.setClass(app, cls)).setup().get();
    }

    private static String name(ListView list, int pos) {
        list.setSelection(pos);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.getChildAt(pos - list.getFirstVisiblePosition()).findViewById(R.id.tv_name))
                .getText().toString();
    }

    /**
     * Checks the first page (its first row), pulls up at the bottom for the next page, then taps
     * the last row and checks the detail screen is asked for that row's book.
     */
    private void check(Activity a, int listId, String title, int firstPage, String firstName,
                       int bothPages, String lastName, String lastId) throws Exception {
        ListView list = (ListView) a.findViewById(listId);
        XRefreshView refresh = (XRefreshView) a.findViewById(R.id.mXRefreshView);
        waitFor(() -> list.getCount() > 0);
        assertTrue(texts(a.findViewById(R.id.mCustomTitleBar)).contains(title));
        assertEquals(firstPage, list.getCount());
        assertEquals(firstName, name(list, 0));

        name(list, list.getCount() - 1);
        // a pull-up that fails leaves the list, and the next one asks for the same page
        apiAt(closedUrl());
        MainScreenTest.pull(refresh, -400);
        waitFor(() -> !refresh.mPullLoading);
        assertEquals(firstPage, list.getCount());
        apiAt(null);
        MainScreenTest.pull(refresh, -400);
        assertTrue(refresh.mPullLoading);
        waitFor(() -> !refresh.mPullLoading);
        assertEquals(bothPages, list.getCount());
        int last = list.getCount() - 1;
        assertEquals(lastName, name(list, last));

        list.performItemClick(list.getChildAt(last - list.getFirstVisiblePosition()), last, last);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(NovelDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(lastId, detail.getStringExtra("book_id"));
    }

    @Test
    public void listsPageByPullingUpAndOpenTheDetail() throws Exception {
        check(open(WanJieAcitivty.class, new Intent().putExtra("type", 1)), R.id.lv_common, "完结",
                5, "三国演义", 6, "警世通言", "11");
        check(open(LianZaiActivity.class, new Intent()), R.id.mListView, "连载",
                5, "西游记", 6, "醒世恒言", "12");
        check(open(CategoryListActivity.class, new Intent().putExtra("catId", "1").putExtra("title", "古典名著")),
                R.id.mListView, "古典名著", 5, "三国演义", 7, "隋唐演义", "7");
        // the typed word finds the narrator's three books; the next page is empty
        check(open(SearchActivity.class, new Intent().putExtra("search", "王明远")), R.id.mListView, "王明远",
                3, "三国演义", 3, "隋唐演义", "7");
    }
}
