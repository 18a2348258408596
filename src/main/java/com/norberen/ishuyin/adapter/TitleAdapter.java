/*
 * Shows label strings as tabs and colors the chosen one with p1 and the rest with w3. setChoosePos
 * redraws only when the position actually changes and reports whether it did, so the caller can
 * skip work when the current tab is tapped again. mChoosePos starts at 0, so the first label is
 * chosen before any call.
 */
package com.norberen.ishuyin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norberen.ishuyin.R;

import java.util.ArrayList;

/**
 * 下载界面的分页标签，选中的标签用绿色显示
 */
public class TitleAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> dataList;
    private int mChoosePos;

    public TitleAdapter(Context mContext, ArrayList<String> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
    }

    /**
     * Returns whether the chosen label changed.
     */
    public boolean setChoosePos(int position) {
        // Choosing the current tab returns false without a redraw. For example, with tab 2 chosen,
        // setChoosePos(2) returns false.
        if (position == mChoosePos) {
            return false;
        }
        mChoosePos = position;
        notifyDataSetChanged();
        return true;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public String getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_download_title, null);
        }
        // There is no holder here, so the label is looked up on every bind.
        TextView tv_label = (TextView) convertView.findViewById(R.id.tv_label);
        tv_label.setText(dataList.get(position));
        // The color resource is picked first and then resolved: with mChoosePos 2, row 2 gets p1
        // and row 0 gets w3.
        int color = position == mChoosePos ? R.color.p1 : R.color.w3;
        tv_label.setTextColor(mContext.getResources().getColor(color));
        return convertView;
    }
}
