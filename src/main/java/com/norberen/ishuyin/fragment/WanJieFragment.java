/*
 * Shows an endlessly paged list of novels of one type, which is passed in through newInstance and
 * read back in onCreate. Page 0 loads when the view is built. Each pull-up increments page and
 * requests the next one, and successful results are appended to dataList, which the adapter
 * shares. Pull-to-refresh is disabled, so the list only grows until the fragment is rebuilt.
 * Tapping a row opens that novel's detail screen.
 */
package com.norberen.ishuyin.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.norberen.commonlibrary.base.BaseFragment;
import com.norberen.commonlibrary.net.ResponseListener;
import com.norberen.commonlibrary.net.ResultApi;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.activity.NovelDetailActivity;
import com.norberen.ishuyin.adapter.ItemNovelAdapter;
import com.norberen.ishuyin.api.IShuYinApi;
import com.norberen.ishuyin.model.Novel;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * description:首页-完结
 */

public class WanJieFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    @BindView(R.id.mXRefreshView)
    XRefreshView mXRefreshView;

    private ItemNovelAdapter adapter;
    /**
     * Holds the last requested page number, starting at 0 to match the initial load.
     */
    private int page;//页码
    private ArrayList<Novel> dataList = new ArrayList<>();
    @BindView(R.id.lv_common)
    ListView lv_common;
    /**
     * Sent with every page request; stays 0 when the fragment has no arguments.
     */
    private int type;
    private static String ARG_PARAM = "type";

    public static WanJieFragment newInstance(int type) {
        WanJieFragment fragment = new WanJieFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_PARAM);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_wan_jie;
    }

    @Override
    protected void initView() {
        initXRefreshView();
        initListView();
        initData(0);
    }

    private void initListView() {
        adapter = new ItemNovelAdapter(getActivity(), dataList);
        lv_common.setAdapter(adapter);
        lv_common.setOnItemClickListener(this);
    }

    private void initXRefreshView() {
        mXRefreshView.setPullRefreshEnable(false);
        mXRefreshView.setPullLoadEnable(true);
        mXRefreshView.setMoveHeadWhenDisablePullRefresh(true);
        mXRefreshView.setAutoRefresh(false);
        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onLoadMore(boolean isSilence) {
                // Example: after pages 0 and 1 have loaded, a pull-up sets page to 2 and requests
                // it.
                page++;
                initData(page);
            }
        });
    }

    /**
     * The parameter shadows the page field, which is why onFail refers to the field as
     * WanJieFragment.this.page.
     */
    private void initData(int page) {
        Call<String> call = IShuYinApi.getInstance().getApiService().getHomeNovels(page, type);
        ResultApi.execListData(call, Novel.class, new ResponseListener<ArrayList<Novel>>() {
            @Override
            public void onSuccess(ArrayList<Novel> novels, String jsonStr) {
                // An empty page appends nothing but still ends a pending pull-up load.
                dataList.addAll(novels);
                adapter.notifyDataSetChanged();
                // stopLoadMore is called only while the view reports a pull-up load in progress,
                // so the initial load leaves it alone.
                if (mXRefreshView.mPullLoading) {
                    mXRefreshView.stopLoadMore();
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                if (mXRefreshView.mPullLoading) {
                    // the failed page is asked for again on the next pull-up
                    WanJieFragment.this.page--;
                    mXRefreshView.stopLoadMore();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes dataList directly because the adapter shows that same list.
        Novel novel = dataList.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("book_id", novel.show_id);
        startActivity(NovelDetailActivity.class,bundle);
    }

}
