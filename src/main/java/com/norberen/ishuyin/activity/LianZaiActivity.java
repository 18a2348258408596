/*
 * Shows the home novel list and adds the next page each time the user pulls up. initView sets up
 * the refresh view for load-more only, attaches the adapter over dataList and requests page 0.
 * Each successful response is appended to dataList, so pages pile up. Tapping a row opens
 * NovelDetailActivity with that novel's show_id as "book_id".
 */
package com.norberen.ishuyin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.andview.refreshview.XRefreshView;
import com.norberen.commonlibrary.base.BaseActivity;
import com.norberen.commonlibrary.net.ResponseListener;
import com.norberen.commonlibrary.net.ResultApi;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.adapter.ItemNovelAdapter;
import com.norberen.ishuyin.api.IShuYinApi;
import com.norberen.ishuyin.model.Novel;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * 连载列表。上划自动加载更多
 */

public class LianZaiActivity extends BaseActivity {


    @BindView(R.id.mListView)
    ListView mListView;
    @BindView(R.id.mXRefreshView)
    XRefreshView mXRefreshView;

    private ArrayList<Novel> dataList = new ArrayList<>();
    private ItemNovelAdapter mAdapter;
    /**
     * Last requested page; starts at 0 and is raised before each pull-up request.
     */
    private int page;

    @Override
    public int getLayoutId() {
        return R.layout.activity_lianzai;
    }

    @Override
    protected void initView() {
         initXRefreshView();
        initListView();
        // Runs after initListView so the first response can refresh an existing adapter.
        initData(page);
    }


    private void initListView() {
        mAdapter = new ItemNovelAdapter(this, dataList);
        mListView.setAdapter(mAdapter);
    }

    @OnItemClick(R.id.mListView)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row position is used as a dataList index; this ListView has no header rows.
        Novel novel = dataList.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("book_id", novel.show_id);
        startActivity(NovelDetailActivity.class, bundle);
    }


    private void initData(int page) {
        Call<String> homeNovelData = IShuYinApi.getInstance().getApiService()
                .getHomeNovelData(page);
        ResultApi.execListData(homeNovelData, Novel.class, new ResponseListener<ArrayList<Novel>>() {
            @Override
            public void onSuccess(ArrayList<Novel> novels, String jsonStr) {
                // Appends rather than replaces, so earlier pages stay above the new ones.
                dataList.addAll(novels);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                // mPullLoading is only set during a pull-up load, so the first load skips
                // stopLoadMore.
                if (mXRefreshView.mPullLoading) {
                    mXRefreshView.stopLoadMore();
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // Only pull-up failures roll the page back; a failed first load leaves it at 0.
                if (mXRefreshView.mPullLoading) {
                    // the failed page is asked for again on the next pull-up
                    LianZaiActivity.this.page--;
                    mXRefreshView.stopLoadMore();
                }
            }
        });
    }

    /**
     * Static, so every instance of this activity shares the value passed to
     * restoreLastRefreshTime.
     */
    public static long lastRefreshTime;

    private void initXRefreshView() {
        // Pull-down is off, so new data only comes in through load-more.
        mXRefreshView.setPullRefreshEnable(false);//下拉刷新
        mXRefreshView.setPullLoadEnable(true);//上滑加载更多
        mXRefreshView.restoreLastRefreshTime(lastRefreshTime);
        mXRefreshView.setMoveHeadWhenDisablePullRefresh(true);
        mXRefreshView.setAutoRefresh(false);
        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onLoadMore(boolean isSilence) {
                // Raised before the request so that onFail can undo it: page 3 fails, page returns
                // to 2, and the next pull-up asks for 3 again.
                page++;
                initData(page);
            }
        });
    }


}
