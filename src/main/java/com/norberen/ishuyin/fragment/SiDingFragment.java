/*
 * Builds the "mine" screen with three switchable lists: download tasks grouped by book, collected
 * novels fetched from the server, and recently played records read from the local database.
 * initView fills all three once, and onHiddenChanged refills them whenever the fragment is shown
 * again. Each list has one backing collection that is cleared and refilled in place, so its
 * adapter, which holds the same instance, sees the new rows after notifyDataSetChanged. The
 * download list is rebuilt from DownloadUtil tasks and local book records, and a registered
 * receiver patches that same map and list when a broadcast reports a changed or emptied book. Tab
 * clicks only switch which list is visible and which counter is highlighted.
 */
package com.norberen.ishuyin.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.norberen.commonlibrary.base.BaseFragment;
import com.norberen.commonlibrary.multi_download.DownloadRecord;
import com.norberen.commonlibrary.multi_download.DownloadUtil;
import com.norberen.commonlibrary.net.ResponseListener;
import com.norberen.commonlibrary.net.ResultApi;
import com.norberen.commonlibrary.util.LogUtil;
import com.norberen.ishuyin.App;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.activity.NovelDetailActivity;
import com.norberen.ishuyin.activity.PlayActivity;
import com.norberen.ishuyin.activity.mine.MyDownloadActivity;
import com.norberen.ishuyin.adapter.DownRecordAdapter;
import com.norberen.ishuyin.adapter.ItemCollectAdapter;
import com.norberen.ishuyin.adapter.RecentRecordAdapter;
import com.norberen.ishuyin.api.IShuYinApi;
import com.norberen.ishuyin.dao.DaoHelper;
import com.norberen.ishuyin.dao.DataRecords;
import com.norberen.ishuyin.dao.DataRecordsDao;
import com.norberen.ishuyin.dao.RecentsRecord;
import com.norberen.ishuyin.dao.RecentsRecordDao;
import com.norberen.ishuyin.model.Novel;
import com.norberen.ishuyin.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import retrofit2.Call;

/**
 * description:我的界面
 */

public class SiDingFragment extends BaseFragment {
    /**
     * Action the receiver registered in initDataBrocast listens for; senders add a "showId" string
     * and a "size" int, where a size of 0 means the book has no tasks left.
     */
    public static String DOWNLOAD_BROCAST_ACTION = "com.download.data.delete";
    @BindView(R.id.img_user) ImageView img_user;
    @BindView(R.id.tv_name)  TextView tv_name;
    @BindView(R.id.tv_download) TextView tv_download;
    @BindView(R.id.tv_download_text) TextView tv_download_text;
    @BindView(R.id.tv_collect) TextView tv_collect;
    @BindView(R.id.tv_collect_text) TextView tv_collect_text;
    @BindView(R.id.tv_recent) TextView tv_recent;
    @BindView(R.id.tv_recent_text) TextView tv_recent_text;

    @BindView(R.id.rvDownTasks) ListView rvDownTasks;
    @BindView(R.id.mCollectListView) ListView mListView;
    @BindView(R.id.mRecordListView)
    ListView mRecordListView;
    private DownloadUtil mDownloadUtil;
    /**
     * Backing list of the collection adapter; it is refilled in place so the adapter keeps the
     * same instance.
     */
    private ArrayList<Novel> dataList = new ArrayList<>();
    private Activity mActivity;
    private ItemCollectAdapter mAdapter;
    private RecentRecordAdapter mRecentRecordAdapter;
    /**
     * Backing list of the recent-play adapter, ordered newest first after each reload.
     */
    private List<RecentsRecord> mRecentRecordList = new ArrayList<>();
    private DownloadDataBrocast mDownloadDataBrocast;

    @BindColor(R.color.p1) int p1;
    @BindColor(R.color.w3) int w3;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_si_ding;
    }

    @Override
    protected void initView() {
        // Stored first because initDataBrocast and the adapters use the activity.
        mActivity = getActivity();
        initDataBrocast();
        // Must be set before initDownLoadView, which reads the task count from it at once, and
        // before the receiver can fire.
        mDownloadUtil = DownloadUtil.get().init(getActivity());
        initDownLoadView();
        initPlayRecord();
        UserInfo userInfo = App.getInstance().getUserInfo();
        // Without a logged-in user the collection request is skipped and that list stays empty.
        if (userInfo == null) {
            tv_name.setText("未登录");
        } else {
            if (userInfo != null) {
                tv_name.setText(userInfo.user_name);
            }
            initCollectList();
        }
    }


    private void initDataBrocast() {
        mDownloadDataBrocast = new DownloadDataBrocast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DOWNLOAD_BROCAST_ACTION);
        // Registered on the activity, which pairs with the unregister on the same activity in
        // onDestroy.
        mActivity.registerReceiver(mDownloadDataBrocast,filter);
    }

    private void initPlayRecord() {
        // The adapter and click handler are made once; later calls only rerun the query below.
        if (mRecentRecordAdapter == null) {
            mRecentRecordAdapter = new RecentRecordAdapter(mActivity, mRecentRecordList);
            mRecentRecordAdapter.setTextView(tv_recent);
            mRecordListView.setAdapter(mRecentRecordAdapter);
            mRecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position indexes mRecentRecordList directly, which matches the adapter rows
                    // because both use the same list.
                    RecentsRecord recentsRecord = mRecentRecordList.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("showId", recentsRecord.show_id);
                    bundle.putInt("type", PlayActivity.type_record);
                    startActivity(PlayActivity.class, bundle);
                }
            });
        }
        // The query runs on a new cached thread pool so it stays off the main thread;
        // onPostExecute then updates the views on the main thread.
        new AsyncTask<String, String, List<RecentsRecord>>() {
            @Override
            protected List<RecentsRecord> doInBackground(String... params) {
                RecentsRecordDao playRecordDao = DaoHelper.getInstance().getRecentsRecordDao();
                // Sorted by PlayTime descending, so the most recently played record becomes row 0.
                List<RecentsRecord> list = playRecordDao.queryBuilder().orderDesc(RecentsRecordDao.Properties.PlayTime).build()
                        .list();
                return list;
            }

            @Override
            protected void onPostExecute(List<RecentsRecord> recentsRecords) {
                super.onPostExecute(recentsRecords);
                // The counter shows how many records the query returned, e.g. 7 records gives "7".
                tv_recent.setText(recentsRecords.size() + "");
                mRecentRecordList.clear();
                mRecentRecordList.addAll(recentsRecords);
                if (mRecentRecordAdapter != null)
                    mRecentRecordAdapter.notifyDataSetChanged();
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when the fragment becomes visible; with a logged-in user the name and
        // collection list reload too, while without one they keep what they last showed.
        if (!hidden) {
            initDownLoadView();
            initPlayRecord();
            UserInfo userInfo = App.getInstance().getUserInfo();
            if (userInfo != null) {
                tv_name.setText(userInfo.user_name);
                initCollectList();
            }
        }
    }

    private void initCollectList() {
        Call<String> collectionList = IShuYinApi.getInstance().getApiService().getCollectionList();
        // On success the count, list and adapter are updated; onFail does nothing, so the previous
        // list and count stay on screen.
        ResultApi.execListData(collectionList, Novel.class, new ResponseListener<ArrayList<Novel>>() {
            @Override
            public void onSuccess(ArrayList<Novel> novels, String jsonStr) {
                tv_collect.setText(novels.size() + "");
                dataList.clear();
                dataList.addAll(novels);
                // The first success creates the adapter with the counter view; later successes
                // just notify it of the refilled list.
                if (mAdapter == null) {
                    mAdapter = new ItemCollectAdapter(mActivity, dataList, tv_collect);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
            }
        });
        // The click handler is set on every call; it opens the novel detail with the novel's
        // show_id passed as "book_id".
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Novel novel = dataList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("book_id", novel.show_id);
                startActivity(NovelDetailActivity.class, bundle);
            }
        });
    }

    /**
     * Created on the first completed recount and then reused; it shares downMap and
     * mDownRecordlist with this fragment and the receiver.
     */
    private DownRecordAdapter downloadAdapter;

    /**
     * Shows DownloadUtil's raw task count at once. The recount then overwrites it, and can be
     * lower because tasks whose book record is missing are subtracted. The recount runs on the
     * main thread, where the adapter and the delete receiver use the same map and list.
     */
    private void initDownLoadView() {
        int taskNum = mDownloadUtil.getTaskNum();
        tv_download.setText("" + taskNum);
        new AsyncTask<Integer, String, Integer>() {
            @Override
            protected Integer doInBackground(Integer... params) {
                // The executor passes the raw count as the only parameter; initDownLoadData
                // returns it reduced by the tasks that have no book record.
                Integer param = params[0];
                return initDownLoadData(param);
            }

            @Override
            protected void onPostExecute(Integer taskNum) {
                super.onPostExecute(taskNum);
                tv_download.setText("" + taskNum);
                if (downloadAdapter == null) {
                    downloadAdapter = new DownRecordAdapter(mActivity,
                            mDownRecordlist, downMap,
                            tv_download, mDownloadUtil);
                    rvDownTasks.setAdapter(downloadAdapter);
                    // A row opens that book's download page with its title, show_id and director
                    // as the author.
                    rvDownTasks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            DataRecords dataRecords = mDownRecordlist.get(position);
                            Bundle bundle = new Bundle();
                            bundle.putString("title", dataRecords.title);
                            bundle.putString("showId", dataRecords.show_id);
                            bundle.putString("author",dataRecords.director);
                            startActivity(MyDownloadActivity.class,bundle);
                        }
                    });
                } else {
                    downloadAdapter.notifyDataSetChanged();
                }
            }
        }.executeOnExecutor(mActivity::runOnUiThread, taskNum);
    }

    /**
     * Maps each show_id to the number of its download tasks; filled by initDownLoadData and
     * changed by the receiver.
     */
    HashMap<String, Integer> downMap = new HashMap<>();
    /**
     * Holds one DataRecords per book with tasks, in the order that book's first task appears.
     */
    List<DataRecords> mDownRecordlist = new ArrayList<>();

    /**
     * Rebuilds downMap and mDownRecordlist from scratch and returns taskNum minus one for every
     * task whose book has no DataRecords row. Example: tasks for books A, A, B, B where only A has
     * a record and taskNum is 4. A loads and maps to 1, and the second A raises it to 2. Each B
     * task finds no map entry, fails the load and subtracts one. The result is downMap {A=2}, one
     * list row and a return value of 2.
     */
    private int initDownLoadData(int taskNum) {
        downMap.clear();
        mDownRecordlist.clear();
        List<DownloadRecord> allTasks = new ArrayList<>();
        DataRecordsDao dataRecordsDao = DaoHelper.getInstance().getDataRecordsDao();
        // The tasks are copied into a new list before iterating.
        allTasks.addAll(DownloadUtil.get().getAllTasks());
        for (DownloadRecord mDownloadRecord : allTasks) {
            String showId = mDownloadRecord.getShowId();
            // Only a book's first task loads its record; later tasks of the same book just
            // increment its count.
            if (downMap.get(showId) == null) {
                DataRecords load = dataRecordsDao.load(showId);
                if (load != null) {
                    downMap.put(showId, 1);
                    mDownRecordlist.add(load);
                } else {
                    taskNum--;
                    LogUtil.e("initDownLoadData DataRecords null showId: " + showId);
                }
            } else {
                Integer integer = downMap.get(showId);
                int i = integer;
                downMap.put(showId, ++i);
            }
        }
        return taskNum;
    }


    /**
     * Highlights the tapped tab's number and label with p1, greys the other two with w3, and shows
     * only the matching list; INVISIBLE rather than GONE keeps the layout space of the hidden
     * lists.
     */
    @OnClick({R.id.tab_download, R.id.tab_collect, R.id.tab_recent})
    public void onTabClick(View v) {
        switch (v.getId()) {
            case R.id.tab_collect:
                tv_download.setTextColor(w3);
                tv_download_text.setTextColor(w3);
                tv_collect.setTextColor(p1);
                tv_collect_text.setTextColor(p1);
                tv_recent.setTextColor(w3);
                tv_recent_text.setTextColor(w3);
                rvDownTasks.setVisibility(View.INVISIBLE);
                mListView.setVisibility(View.VISIBLE);
                mRecordListView.setVisibility(View.INVISIBLE);
                break;
            case R.id.tab_download:
                tv_download.setTextColor(p1);
                tv_download_text.setTextColor(p1);
                tv_collect.setTextColor(w3);
                tv_collect_text.setTextColor(w3);
                tv_recent.setTextColor(w3);
                tv_recent_text.setTextColor(w3);
                rvDownTasks.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                mRecordListView.setVisibility(View.INVISIBLE);
                break;
            case R.id.tab_recent:
                rvDownTasks.setVisibility(View.INVISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                mRecordListView.setVisibility(View.VISIBLE);
                tv_download.setTextColor(w3);
                tv_download_text.setTextColor(w3);
                tv_collect.setTextColor(w3);
                tv_collect_text.setTextColor(w3);
                tv_recent.setTextColor(p1);
                tv_recent_text.setTextColor(p1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e("SiDingFragment onDestroy");
        // Clearing the field after unregistering keeps a second onDestroy from unregistering
        // again.
        if (mActivity != null && mDownloadDataBrocast != null) {
            mActivity.unregisterReceiver(mDownloadDataBrocast);
            mDownloadDataBrocast = null;
        }
    }

    private class DownloadDataBrocast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // A size of 0, which is also the default when the extra is missing, drops the book
            // from the map and the list; any other size replaces that book's task count.
            if (intent.getAction().equals(DOWNLOAD_BROCAST_ACTION)){
                String showId = intent.getStringExtra("showId");
                int size = intent.getIntExtra("size",0);
                if (size == 0) {
                    downMap.remove(showId);
                    DataRecords deleteData = null;
                    for (DataRecords data : mDownRecordlist) {
                        if (data.getShow_id().equals(showId)) {
                            deleteData = data;
                            break;
                        }
                    }
                    // If no row has that show_id, deleteData stays null and the list is left
                    // unchanged, since it holds only loaded records.
                    mDownRecordlist.remove(deleteData);
                }else {
                    downMap.put(showId,size);
                }
                downloadAdapter.notifyDataSetChanged();
                // The counter is refreshed from DownloadUtil's current task count, not from
                // downMap.
                tv_download.setText(""+ mDownloadUtil.getTaskNum());
            }
        }
    }
}
