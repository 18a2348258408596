/*
 * Shows one row per saved download record (cover, title, director and download count) and lets the
 * user delete a book from the list. A row's delete click touches several stores in turn. It
 * removes the record from the shared list and count map, refreshes the rows, deletes the database
 * entry, drops every download task with the same show id, and then writes the remaining task count
 * into a TextView outside the list. The list and map come from the caller and are changed in
 * place, so the caller sees each deletion.
 */
package com.norberen.ishuyin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norberen.commonlibrary.multi_download.DownloadRecord;
import com.norberen.commonlibrary.multi_download.DownloadUtil;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.dao.DaoHelper;
import com.norberen.ishuyin.dao.DataRecords;
import com.norberen.ishuyin.dao.DataRecordsDao;
import com.norberen.ishuyin.utils.GlideUtil;
import com.norberen.ishuyin.utils.Util;

import java.util.HashMap;
import java.util.List;

public class DownRecordAdapter extends BaseAdapter {

    private List<DataRecords> mDataRecordList;
    private Activity mActivity;
    /**
     * Maps a record's show_id to the number shown as "下载数" in its row; an entry is removed when
     * its book is deleted here.
     */
    private HashMap<String, Integer> downMap;
    /**
     * Label outside the list that shows the download utility's task count; it is rewritten after
     * each delete.
     */
    private TextView tv_download;
    private DownloadUtil mDownloadUtil;

    public DownRecordAdapter(Activity mActivity, List<DataRecords> mDataRecordList, HashMap<String, Integer> downMap, TextView tv_download, DownloadUtil mDownloadUtil) {
        this.mActivity = mActivity;
        this.mDataRecordList = mDataRecordList;
        this.downMap = downMap;
        this.tv_download = tv_download;
        this.mDownloadUtil = mDownloadUtil;
    }

    @Override
    public int getCount() {
        return mDataRecordList.size();
    }

    @Override
    public DataRecords getItem(int position) {
        return mDataRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is no view to reuse; the holder goes into the view's
        // tag so a recycled row skips the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_download_record, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_author = (TextView) convertView.findViewById(R.id.tv_author);
            holder.tv_actor = (TextView) convertView.findViewById(R.id.tv_actor);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //隐藏下载状态
        holder.tv_status.setVisibility(View.GONE);

        final DataRecords downRecord = mDataRecordList.get(position);
        GlideUtil.loadImage(Util.getImageUrl(downRecord.thumb), holder.img);
        holder.tv_name.setText(downRecord.title);
        holder.tv_author.setText("作者："+downRecord.director);
        holder.tv_actor.setText("下载数：" + String.valueOf(downMap.get(downRecord.show_id)));
        // A new listener is set on every bind and replaces the one a recycled row carried, so a
        // click acts on the row this bind set up.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataRecords dataRecords = mDataRecordList.get(position);
                mDataRecordList.remove(dataRecords);

                downMap.remove(dataRecords.show_id);

                notifyDataSetChanged();

                // The database row is deleted after the on-screen list has already changed, so the
                // list updates whether or not the DAO call finishes.
                DataRecordsDao dataRecordsDao = DaoHelper.getInstance().getDataRecordsDao();
                dataRecordsDao.delete(dataRecords);

                // 删除该书对应的下载任务
                List<DownloadRecord> allTasks = DownloadUtil.get().getDownTasks();
                // Every task whose show id matches is removed; for example, a book with three
                // queued chapters loses all three tasks.
                for (DownloadRecord record : allTasks) {
                    if(record.getShowId().equals(dataRecords.show_id)) {
                        mDownloadUtil.deleteRecord(record);
                    }
                }

                // Read after the loop, so the label counts only the tasks that are left.
                tv_download.setText("" + mDownloadUtil.getTaskNum());
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView tv_name, tv_author, tv_actor, tv_status, tv_delete;
    }
}
