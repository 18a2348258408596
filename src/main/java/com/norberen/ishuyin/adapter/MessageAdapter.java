/*
 * Lists messages as title, content and a year-month-day date from TimeUtil. The list is the
 * caller's own, held by reference. The ViewHolder keeps the three text views in each row's tag, so
 * a recycled row skips the view lookups.
 */
package com.norberen.ishuyin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norberen.commonlibrary.util.TimeUtil;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.model.MessageFeekBack;

import java.util.ArrayList;

/**
 * 消息列表：标题、内容、时间
 */
public class MessageAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<MessageFeekBack> dataList;

    public MessageAdapter(Context mContext, ArrayList<MessageFeekBack> dataList) {
        this.mContext = mContext;
        // Not copied: the adapter shows whatever the caller's list holds at the time of the next
        // redraw.
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public MessageFeekBack getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it follows the row rather than the message.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MessageFeekBack message = dataList.get(position);
        holder.tv_title.setText(message.msg_title);
        holder.tv_content.setText(message.msg_content);
        // msg_time is in seconds, as MessageDetailActivity shows it.
        holder.tv_time.setText(TimeUtil.formatData(TimeUtil.dateFormatYMD, message.msg_time));
        return convertView;
    }

    class ViewHolder {
        TextView tv_title, tv_content, tv_time;
    }
}
