/*
 * Shows search results for the "search" extra, loaded page by page into one list that the adapter
 * reads directly. The first request asks for page 0. Each pull-up raises page and requests it, and
 * success appends the results and ends the load-more. A failed pull-up moves page back by one.
 * Pull-down refresh is disabled, so the list is never cleared.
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
import com.norberen.ishuyin.widget.CustomTitleBar;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * 搜索结果列表。上划自动加载更多
 */
public class SearchActivity extends BaseActivity {
    @BindView(R.id.mCustomTitleBar)
    CustomTitleBar mCustomTitleBar;
    @BindView(R.id.mListView)
    ListView mListView;
    @BindView(R.id.mXRefreshView)
    XRefreshView mXRefreshView;

    private ArrayList<Novel> dataList = new ArrayList<>();
    private ItemNovelAdapter mAdapter;
    /**
     * Last page requested. It starts at 0 by Java's default, so initView asks for page 0.
     */
    private int page;
    private String search;

    @Override
    public int getLayoutId() {
        return R.layout.activity_lianzai;
    }

    @Override
    protected void initView() {
        search = getIntent().getStringExtra("search");
        mCustomTitleBar.setTitle(search);
        initXRefreshView();
        mAdapter = new ItemNovelAdapter(this, dataList);
        mListView.setAdapter(mAdapter);
        // This first load is not a pull-up, so mPullLoading is false and neither callback touches
        // the refresh view.
        initData(page);
    }

    @OnItemClick(R.id.mListView)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // Opens the detail screen with the novel's show_id, which NovelDetailActivity parses as an
        // integer.
        bundle.putString("book_id", dataList.get(position).show_id);
        startActivity(NovelDetailActivity.class, bundle);
    }

    /**
     * Each page is appended to the list, so pages pile up in request order.
     */
    private void initData(int page) {
        Call<String> call = IShuYinApi.getInstance().getApiService()
                .getSearchList(page, search);
        ResultApi.execListData(call, Novel.class, new ResponseListener<ArrayList<Novel>>() {
            @Override
            public void onSuccess(ArrayList<Novel> novels, String jsonStr) {
                // A null page adds nothing, but the list is still refreshed and the pull-up is
                // still ended.
                if (novels != null) {
                    dataList.addAll(novels);
                }
                mAdapter.notifyDataSetChanged();
                if (mXRefreshView.mPullLoading) {
                    mXRefreshView.stopLoadMore();
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // Only a pull-up failure moves the page back. For example, if page 3 fails, page
                // becomes 2 and the next pull-up asks for 3 again. If the first load fails, page
                // stays 0 and the list stays empty.
                if (mXRefreshView.mPullLoading) {
                    // the failed page is asked for again on the next pull-up
                    SearchActivity.this.page--;
                    mXRefreshView.stopLoadMore();
                }
            }
        });
    }

    private void initXRefreshView() {
        // Only load-more is turned on. Its listener is the single place where page grows.
        mXRefreshView.setPullRefreshEnable(false);
        mXRefreshView.setPullLoadEnable(true);
        mXRefreshView.setMoveHeadWhenDisablePullRefresh(true);
        mXRefreshView.setAutoRefresh(false);
        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onLoadMore(boolean isSilence) {
                // page is raised before the request so that onFail can undo it.
                page++;
                initData(page);
            }
        });
    }
}
