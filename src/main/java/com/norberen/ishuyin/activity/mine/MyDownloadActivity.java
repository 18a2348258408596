/*
 * Lists the download records of one show and lets the user pause or start them all. initView reads
 * showId and title from the intent and builds the list through initDownLoadView. It then sets the
 * all-tasks button: hidden when every task has finished, otherwise labelled "pause all" if a task
 * is loading and "download all" if not. initDownLoadView filters DownloadUtil's tasks by showId,
 * creates the adapter and registers a DownloadCallback on its first call, and wires item taps. The
 * callbacks refresh rows, and onFinish hides the button once everything is done.
 */
package com.norberen.ishuyin.activity.mine;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.norberen.commonlibrary.base.BaseActivity;
import com.norberen.commonlibrary.multi_download.DownloadCallback;
import com.norberen.commonlibrary.multi_download.DownloadRecord;
import com.norberen.commonlibrary.multi_download.DownloadUtil;
import com.norberen.commonlibrary.util.FileUtils;
import com.norberen.commonlibrary.util.ToastUitl;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.activity.PlayActivity;
import com.norberen.ishuyin.adapter.TaskListAdapter;
import com.norberen.ishuyin.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的下载
 */
public class MyDownloadActivity extends BaseActivity {
    @BindView(R.id.rvDownTasks)
    RecyclerView rvDownTasks;
    @BindView(R.id.btn_all_task)
    Button btn_all_task;
    @BindView(R.id.mCustomTitleBar)
    CustomTitleBar mCustomTitleBar;

    /**
     * The one list handed to the adapter; initDownLoadView refills it in place instead of
     * replacing it.
     */
    private List<DownloadRecord> dataList = new ArrayList<>();
    private TaskListAdapter downloadAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_download;
    }

    @Override
    protected void initView() {
        // Assigned first, because the finish check below and the onFinish callback both read this
        // field.
        mDownloadUtil = DownloadUtil.get();
        // Must be set before initDownLoadView, which keeps only the records whose show id equals
        // it.
        showId = getIntent().getStringExtra("showId");
        String title = getIntent().getStringExtra("title");
        mCustomTitleBar.setTitle(title + "下载");
        initDownLoadView();
        // 判断是否全部下载完成
        if (mDownloadUtil.isAllFinish(showId)) {
            btn_all_task.setVisibility(View.GONE);
        } else {
            btn_all_task.setVisibility(View.VISIBLE);
            if (mDownloadUtil.isHasTaskLoading(showId)) {
                btn_all_task.setText("全部暂停");
                isDownloading = true;
            } else {
                btn_all_task.setText("全部下载");
                isDownloading = false;
            }
        }
    }

    private String showId;

    private DownloadUtil mDownloadUtil;
    /**
     * true means the next press pauses; false means the next press starts all tasks for showId.
     * Pausing calls stopAllTask, which takes no show id.
     */
    private boolean isDownloading;
    @OnClick(R.id.btn_all_task)
    void onBtnClick() {
        if (isDownloading) {
            mDownloadUtil.stopAllTask();
            btn_all_task.setText("全部下载");
            isDownloading = false;
        } else {
            mDownloadUtil.startAllTask(showId);
            btn_all_task.setText("全部暂停");
            isDownloading = true;
        }
        // The button stays disabled for 5000 ms after each press. new Handler() posts to the
        // looper of the thread it is created on, here the UI thread.
        btn_all_task.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                btn_all_task.setEnabled(true);
            }
        }, 5000);
    }

    private void initDownLoadView() {
        dataList.clear();
        // Records whose show id does not equal showId are left out, so each list row belongs to
        // this show.
        List<DownloadRecord> allTasks = DownloadUtil.get().getAllTasks();
        for (DownloadRecord record : allTasks) {
            if (record.getShowId().equals(showId))
                dataList.add(record);
        }
        // The adapter is null only on the first call, so the callback is registered once. Later
        // calls only swap in the refilled list and redraw.
        if (downloadAdapter == null) {
            downloadAdapter = new TaskListAdapter(this, null);
            downloadAdapter.setData(dataList);
            rvDownTasks.setLayoutManager(new LinearLayoutManager(this));
            rvDownTasks.setAdapter(downloadAdapter);
            DownloadUtil.get().registerListener(this, new DownloadCallback() {

                @Override
                public void onNewTaskAdd(DownloadRecord record) {
                }

                @Override
                public void onStart(DownloadRecord record) {
                    downloadAdapter.notifyDataSetChanged();
                }

                @Override
                public void onProgress(DownloadRecord record) {
                    // A record from another show is not in the adapter and gives -1, so its
                    // progress is ignored. A found row is redrawn with the "payload" payload, not
                    // fully rebound.
                    int index = findRecordIndex(record);
                    if (index >= 0)
                        downloadAdapter.notifyItemChanged(index, "payload");
                }

                @Override
                public void onFinish(DownloadRecord record) {
                    downloadAdapter.notifyDataSetChanged();
                    // Hides the button once DownloadUtil reports that every task of this show has
                    // finished.
                    if (mDownloadUtil.isAllFinish(showId)) {
                        btn_all_task.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailed(DownloadRecord record, String errMsg) {
                }

                @Override
                public void onPaused(DownloadRecord record) {
                    downloadAdapter.notifyDataSetChanged();
                }

                @Override
                public void onReEnqueue(DownloadRecord record) {
                    downloadAdapter.notifyDataSetChanged();
                }

                @Override
                public void onResume(DownloadRecord record) {
                    downloadAdapter.notifyDataSetChanged();
                }
            });
        } else {
            downloadAdapter.setData(dataList);
            downloadAdapter.notifyDataSetChanged();
        }

        // Set on every call, replacing any earlier item listener with one that reads from the same
        // adapter.
        downloadAdapter.setOnItemClickListener(new TaskListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DownloadRecord record = downloadAdapter.getItem(position);
                // An existing file opens the player at that item as a download. A missing file is
                // reported and its download is started again.
                if (FileUtils.isFileExist(record.getFilePath())) {
                    Intent intent = new Intent(MyDownloadActivity.this, PlayActivity.class);
                    intent.putExtra("showId", record.getShowId());
                    intent.putExtra("itemPos", record.getItemPosition());
                    intent.putExtra("type", PlayActivity.type_download);
                    startActivity(intent);
                } else {
                    ToastUitl.showShort("文件不存在，重新下载");
                    DownloadUtil.get().start(record);
                }
            }
        });
    }

    /**
     * Scans the adapter's rows in order and compares by reference, so a match needs the same
     * DownloadRecord object the adapter holds, not an equal one. For example, with three rows and
     * the record at row 1, the loop stops at i = 1 and returns 1. If nothing matches it returns
     * -1.
     */
    private int findRecordIndex(DownloadRecord record) {
        int index = -1;
        for (int i = 0; i < downloadAdapter.getItemCount(); i++) {
            DownloadRecord localRecord = downloadAdapter.getItem(i);
            if (record == localRecord) {
                index = i;
                break;
            }
        }

        return index;
    }
}
