/*
 * Shows download tasks in a RecyclerView and turns each row's buttons into download actions. A
 * full bind uses the task's state to choose which of file size, percent text, download button and
 * delete button are visible. A bind with payloads only refreshes the progress bar and percent
 * text, which suits frequent progress updates. The download button turns the state at click time
 * into pause, resume, play or start. The delete button removes the task from the download utility
 * and from this list, broadcasts the change and updates an optional count label. Data arrives only
 * through setData.
 */
package com.norberen.ishuyin.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norberen.commonlibrary.multi_download.DownloadRecord;
import com.norberen.commonlibrary.multi_download.DownloadUtil;
import com.norberen.commonlibrary.util.FileUtils;
import com.norberen.commonlibrary.util.NetWorkUtils;
import com.norberen.commonlibrary.util.PreferencesUtil;
import com.norberen.commonlibrary.util.ToastUitl;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.activity.PlayActivity;
import com.norberen.ishuyin.fragment.SiDingFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Backs the download task list. One listener, this adapter, handles row clicks for every row and
 * asks the list for the row's current position.
 */
public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.TaskViewHolder>
        implements View.OnClickListener {
    private LayoutInflater mLayoutInflater;
    /**
     * Owned by the adapter; setData copies the caller's elements into it, so later changes to the
     * caller's collection do not reach the list.
     */
    private List<DownloadRecord> records;
    private Context mContext;
    /**
     * May be null; when set, it shows how many tasks are left after a delete.
     */
    private TextView mTitleView;

    /**
     * The list starts empty, so getItemCount returns 0 until setData is called.
     */
    public TaskListAdapter(Context context, TextView mTitleView) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        records = new ArrayList<>();
        this.mTitleView = mTitleView;
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params without adding it; RecyclerView adds the view itself.
        View inflate = mLayoutInflater.inflate(R.layout.item_download_task, parent, false);
        // Every row view shares this adapter as its click listener; see onClick.
        inflate.setOnClickListener(this);
        return new TaskViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position) {
        // Final so the click listeners below keep the task object rather than the position, and
        // act on it whatever the row's index later becomes.
        final DownloadRecord record = records.get(position);
        // States without a case change no visibility, so the row keeps whatever a
        // recycled holder showed before.
        switch (record.getDownloadState()) {
            // Waiting, paused, failed and stopped all give the same layout: only the download
            // button is visible.
            case DownloadRecord.STATE_WAITING:
                holder.tv_file_size.setVisibility(View.GONE);
                holder.tvProgress.setVisibility(View.GONE);
                holder.iv_download.setVisibility(View.VISIBLE);
                holder.iv_delete.setVisibility(View.GONE);
                break;
            case DownloadRecord.STATE_DOWNLOADING:
                // A task at 42 shows "42%".
                holder.tvProgress.setText(record.getProgress() + "%");
                holder.tv_file_size.setVisibility(View.GONE);
                holder.tvProgress.setVisibility(View.VISIBLE);
                holder.iv_download.setVisibility(View.GONE);
                holder.iv_delete.setVisibility(View.GONE);
                break;
            case DownloadRecord.STATE_PAUSED:
                //处理下WiFi
                boolean open_wifi = PreferencesUtil.getBoolean(mContext,
                        "open_wifi", true);
                // When the Wi-Fi-only preference is on (default true) and Wi-Fi is off, a toast
                // says so on every bind; the row is still shown as paused.
                if (open_wifi && !NetWorkUtils.isWifiConnected(mContext)) {
                    ToastUitl.showShort("未打开WIFI，请关闭WIFI设置");
                }
                holder.tv_file_size.setVisibility(View.GONE);
                holder.tvProgress.setVisibility(View.GONE);
                holder.iv_download.setVisibility(View.VISIBLE);
                holder.iv_delete.setVisibility(View.GONE);
                break;
            // Finished is the only state that shows the file size and the delete button, and it
            // hides the download button.
            case DownloadRecord.STATE_FINISHED:
                holder.tv_file_size.setVisibility(View.VISIBLE);
                holder.tvProgress.setVisibility(View.GONE);
                holder.iv_download.setVisibility(View.GONE);
                holder.iv_delete.setVisibility(View.VISIBLE);
                break;
            case DownloadRecord.STATE_FAILED:
                holder.tv_file_size.setVisibility(View.GONE);
                holder.tvProgress.setVisibility(View.GONE);
                holder.iv_download.setVisibility(View.VISIBLE);
                holder.iv_delete.setVisibility(View.GONE);
                break;
            case DownloadRecord.STATE_STOPPED:
                holder.tv_file_size.setVisibility(View.GONE);
                holder.tvProgress.setVisibility(View.GONE);
                holder.iv_download.setVisibility(View.VISIBLE);
                holder.iv_delete.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        holder.iv_delete.setTag(position);
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 按记录查找当前位置，绑定时的位置在删除其他项后可能已过期
                int pos = records.indexOf(record);
                // Runs even when the record is no longer in this list (pos is -1), so the task is
                // still removed from the download utility.
                DownloadUtil.get().deleteRecord(record);
                if(pos >= 0 && pos < records.size()){
                    records.remove(pos);
                    notifyItemRemoved(pos);

                  // Sent only when a row was actually removed; deleting the middle one of three
                  // tasks removes pos 1 and sends size 2.
                  Intent brocast= new Intent(SiDingFragment.DOWNLOAD_BROCAST_ACTION);
                    brocast.putExtra("showId",record.getShowId());
                    brocast.putExtra("size",records.size());
                    mContext.sendBroadcast(brocast);
                }
                // Updated even when nothing was removed from the list, so the label still matches
                // the list size.
                if(mTitleView!=null){
                    mTitleView.setText(""+records.size());
                }
            }
        });
        holder.iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the state at click time, not the state the row was bound with, so a task
                // that finished after its last bind takes the finished branch.
                switch (record.getDownloadState()) {
                    case DownloadRecord.STATE_PAUSED:
                        DownloadUtil.get().reEnqueue(record.getId());
                        break;
                    case DownloadRecord.STATE_DOWNLOADING:
                        DownloadUtil.get().pause(record.getId());
                        break;
                    case DownloadRecord.STATE_FINISHED:
                        // A finished task plays only if its file is still on disk; otherwise the
                        // download starts again.
                        if (FileUtils.isFileExist(record.getFilePath())) {
                            // 已下载，点击播放
                            Intent intent = new Intent(mContext, PlayActivity.class);
                            // PlayActivity gets the show id, the task's item position and
                            // type_download.
                            intent.putExtra("showId", record.getShowId());
                            intent.putExtra("itemPos", record.getItemPosition());
                            intent.putExtra("type", PlayActivity.type_download);
                            mContext.startActivity(intent);
                        } else {
                            ToastUitl.showShort("文件不存在，重新下载");
                            DownloadUtil.get().start(record);
                        }
                        break;
                    default:
                        // Covers waiting, failed and stopped, and any other value: all of them
                        // start the download.
                        DownloadUtil.get().start(record);
                        break;
                }
            }
        });

        // Set in every state, though the view is visible only for a finished task.
        holder.tv_file_size.setText(record.getFileSize());
        holder.tvTaskName.setText(record.getTitleName());
        holder.progressBar.setProgress(record.getProgress());
        //隐藏状态按钮
        holder.btnState.setVisibility(View.GONE);
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position, List<Object> payloads) {
        DownloadRecord record = records.get(position);
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.progressBar.setProgress(record.getProgress());
            holder.tvProgress.setText(record.getProgress() + "%");
        }
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public DownloadRecord getItem(int position) {
        // Returns null only when the list is empty; with items, an index outside 0..size-1 still
        // throws IndexOutOfBoundsException.
        return records.size() == 0 ? null : records.get(position);
    }

    /**
     * Replaces the contents in place without notifying the RecyclerView, so rows redraw only after
     * the caller calls a notify method. Elements must be DownloadRecord objects, because binding a
     * row casts them to that type.
     */
    public void setData(Collection data) {
        records.clear();
        records.addAll(data);
    }

    /**
     * Looks up each child view once, when the holder is created, so binds reuse the references.
     */
    static class TaskViewHolder extends RecyclerView.ViewHolder {
        TextView tvTaskName,tv_file_size,tvProgress;
        ProgressBar progressBar;
        Button btnState;
        ImageView iv_delete,iv_download;

        public TaskViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            tvProgress = (TextView) view.findViewById(R.id.tvProgress);
            btnState = (Button) view.findViewById(R.id.btnState);
            tvTaskName = (TextView) view.findViewById(R.id.tvTaskName);
            tv_file_size = (TextView) view.findViewById(R.id.tv_file_size);
            iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            iv_download = (ImageView) view.findViewById(R.id.iv_download);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, row clicks do nothing. The cast needs each row to be a direct
        // child of the RecyclerView. For a row that is being removed, getChildAdapterPosition
        // returns RecyclerView.NO_POSITION (-1), and that value is passed to the listener
        // unchanged.
        if (mOnItemClickListener != null) {
            // The row's position now: notifyItemRemoved does not rebind the rows that follow, so a
            // position kept from binding can be stale after a delete.
            mOnItemClickListener.onItemClick(v, ((RecyclerView) v.getParent()).getChildAdapterPosition(v));
        }
    }

    /**
     * Null until setOnItemClickListener is called.
     */
    private OnItemClickListener mOnItemClickListener = null;

    //define interface
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Passing null turns row clicks off again.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
