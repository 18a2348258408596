/*
 * Shows one type of message record as a list that grows a page at a time. The type comes from the
 * arguments set by newInstance and is read in onCreate. initView then sets up load-more on the
 * refresh view, attaches an adapter over dataList and requests page 1. Every response is appended
 * to dataList, which the adapter shares, and each load-more raises page before it asks again, so
 * page names the page most recently requested.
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
import com.norberen.commonlibrary.util.LogUtil;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.activity.mine.MessageDetailActivity;
import com.norberen.ishuyin.adapter.MessageAdapter;
import com.norberen.ishuyin.api.IShuYinApi;
import com.norberen.ishuyin.model.MessageFeekBack;

import java.util.ArrayList;

import retrofit2.Call;

public class MessageFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    @BindView(R.id.mXRefreshView)
    XRefreshView mXRefreshView;
    @BindView(R.id.lv_common)
    ListView lv_common;
    /**
     * Stays 0 when the fragment was created without arguments, and is passed unchanged to every
     * feedback request.
     */
    private int type;
    private static String ARG_PARAM = "type";
    private MessageAdapter adapter;

    private ArrayList<MessageFeekBack> dataList = new ArrayList<>();
    private int page = 1;

    public static MessageFragment newInstance(int type) {
        MessageFragment fragment = new MessageFragment();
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
        // Reuses another screen's layout, which must contain the ids mXRefreshView and lv_common
        // that the binding requires.
        return R.layout.fragment_wan_jie;
    }

    @Override
    protected void initView() {
        // Order matters: initData's callbacks use both the adapter and the refresh view, so both
        // are set up before the first request.
        initXRefreshView();
        initListView();
        initData();
    }

    private void initListView() {
        adapter = new MessageAdapter(getActivity(), dataList);
        lv_common.setAdapter(adapter);
        lv_common.setOnItemClickListener(this);
    }

    private void initXRefreshView() {
        // Only pull-up loading is enabled, so the list is never cleared and reloaded from page 1.
        mXRefreshView.setPullRefreshEnable(false);
        mXRefreshView.setPullLoadEnable(true);
        mXRefreshView.setMoveHeadWhenDisablePullRefresh(true);
        mXRefreshView.setAutoRefresh(false);
        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                // A failed request steps the page back, so the next load-more asks for it again.
                page++;
                initData();
            }
        });
    }

    private void initData() {
        Call<String> feedBack = IShuYinApi.getInstance().getApiService().getFeedBack(type, page);
        ResultApi.execListData(feedBack, MessageFeekBack.class, new ResponseListener<ArrayList<MessageFeekBack>>() {
            @Override
            public void onSuccess(ArrayList<MessageFeekBack> messageFeekBacks, String jsonStr) {
                LogUtil.e("feedback jsonStr: " + jsonStr);
                // Appends rather than replaces, since dataList holds every page loaded so far; an
                // empty page adds nothing.
                dataList.addAll(messageFeekBacks);
                adapter.notifyDataSetChanged();
                // Checked so that the first request, made from initView rather than by load-more,
                // does not stop a load that never started.
                if (mXRefreshView.mPullLoading) {
                    mXRefreshView.stopLoadMore();
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // When the first request fails, page stays 1, and the next load-more asks for page
                // 2.
                if (mXRefreshView.mPullLoading) {
                    page--;
                    mXRefreshView.stopLoadMore();
                }

            }
        });

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes dataList directly, which works because no header views are added and
        // the adapter is built over this same list.
        MessageFeekBack mMessageFeekBack = dataList.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("content", mMessageFeekBack);
        startActivity(MessageDetailActivity.class, bundle);
    }
}
