/*
 * Lists recent play records with cover, book title, the chapter reached and the play date, over
 * the caller's list held by reference. notifyDataSetChanged is overridden so that an optional
 * TextView shows the record count. The count is written only on a notify, so setTextView alone
 * does not update the view until the next change is announced.
 */
package com.norberen.ishuyin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norberen.commonlibrary.util.TimeUtil;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.dao.RecentsRecord;
import com.norberen.ishuyin.utils.GlideUtil;
import com.norberen.ishuyin.utils.Util;

import java.util.List;

/**
 * 最近播放列表：封面、书名、章节、播放时间
 */
public class RecentRecordAdapter extends BaseAdapter {

    private Context mContext;
    private List<RecentsRecord> dataList;
    /**
     * Optional counter kept equal to the list size whenever the data changes.
     */
    private TextView mTextView;

    public RecentRecordAdapter(Context mContext, List<RecentsRecord> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
    }

    public void setTextView(TextView textView) {
        this.mTextView = textView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The superclass call comes first so the list redraws; then the count is refreshed.
        super.notifyDataSetChanged();
        if (mTextView != null) {
            // Appending "" turns the count into text. setText with a bare int would be taken as a
            // string resource id.
            mTextView.setText(dataList.size() + "");
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public RecentsRecord getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recent_record, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_item_title = (TextView) convertView.findViewById(R.id.tv_item_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RecentsRecord record = dataList.get(position);
        GlideUtil.loadImage(Util.getImageUrl(record.thumb), holder.img);
        holder.tv_name.setText(record.title);
        // The row shows the chapter title after "播放至：".
        holder.tv_item_title.setText("播放至： " + record.itemTitle);
        // playTime is in seconds.
        holder.tv_time.setText("播放时间： " + TimeUtil.formatData(TimeUtil.dateFormatYMD, record.playTime));
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView tv_name, tv_item_title, tv_time;
    }
}
