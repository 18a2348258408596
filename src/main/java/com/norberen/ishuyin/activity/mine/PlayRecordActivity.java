/*
 * Shows the play history stored on the device as a list, newest first, and opens PlayActivity for
 * the tapped entry. initView hands off to init, which builds the adapter and click listener once
 * over mRecentRecordList. It then starts a background database query whose result replaces that
 * list's contents on the UI thread. Because the adapter is built over that same list object, the
 * in-place refill followed by notifyDataSetChanged is what updates the rows. initData asks the
 * server for play records and only logs each one.
 */
package com.norberen.ishuyin.activity.mine;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.norberen.commonlibrary.base.BaseActivity;
import com.norberen.commonlibrary.net.ResponseListener;
import com.norberen.commonlibrary.net.ResultApi;
import com.norberen.commonlibrary.util.LogUtil;
import com.norberen.commonlibrary.util.TimeUtil;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.activity.PlayActivity;
import com.norberen.ishuyin.adapter.RecentRecordAdapter;
import com.norberen.ishuyin.api.IShuYinApi;
import com.norberen.ishuyin.dao.DaoHelper;
import com.norberen.ishuyin.dao.RecentsRecord;
import com.norberen.ishuyin.dao.RecentsRecordDao;
import com.norberen.ishuyin.model.PlayRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import retrofit2.Call;

public class PlayRecordActivity extends BaseActivity {
    private RecentRecordAdapter mRecentRecordAdapter;
    @BindView(R.id.mRecordListView)
    ListView mRecordListView;
    /**
     * Created once and never reassigned, so the adapter and the click handler always read the list
     * that the load step refills.
     */
    private List<RecentsRecord> mRecentRecordList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_play_record;
    }

    @Override
    protected void initView() {
        init();
    }

    private void init() {
        // The null check means a repeated init call creates the adapter and listener only once,
        // while the history query below runs on every call.
        if (mRecentRecordAdapter == null) {
            mRecentRecordAdapter = new RecentRecordAdapter(this, mRecentRecordList);
            mRecordListView.setAdapter(mRecentRecordAdapter);
            mRecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the same list the adapter shows, so after loading,
                    // position 0 is the record with the largest PlayTime.
                    RecentsRecord recentsRecord = mRecentRecordList.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("showId", recentsRecord.show_id);
                    bundle.putInt("type", PlayActivity.type_record);
                    startActivity(PlayActivity.class, bundle);
                }
            });
        }

        // Load local play history, newest first, off the UI thread
        new AsyncTask<String, String, List<RecentsRecord>>() {

            @Override
            protected List<RecentsRecord> doInBackground(String... params) {
                RecentsRecordDao playRecordDao = DaoHelper.getInstance().getRecentsRecordDao();
                // orderDesc on PlayTime puts larger values first, so a record with PlayTime 2000
                // comes before one with 1000.
                List<RecentsRecord> list = playRecordDao.queryBuilder().orderDesc(RecentsRecordDao.Properties.PlayTime).build().list();
                return list;
            }

            @Override
            protected void onPostExecute(List<RecentsRecord> recentsRecords) {
                super.onPostExecute(recentsRecords);
                // onPostExecute runs on the UI thread, so the shared list and adapter can be
                // touched here; clearing before addAll keeps a reload from duplicating rows.
                mRecentRecordList.clear();
                mRecentRecordList.addAll(recentsRecords);
                if (mRecentRecordAdapter != null) {
                    mRecentRecordAdapter.notifyDataSetChanged();
                }
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());

    }

    private void initData() {
        Call<String> playRecord = IShuYinApi.getInstance().getApiService().getPlayRecord();

        ResultApi.execListData(playRecord, PlayRecord.class, new ResponseListener<ArrayList<PlayRecord>>() {

            @Override
            public void onSuccess(ArrayList<PlayRecord> playRecords, String jsonStr) {
                for (PlayRecord record : playRecords) {
                    // record.time is parsed with Long.valueOf, so a non-numeric time string throws
                    // NumberFormatException inside this callback.
                    LogUtil.e(record.id + "   :    " + TimeUtil.getChatTimeForShow(Long.valueOf(record.time)));
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {

            }
        });
    }

}
