/*
 * Shows chapter titles, each with a checkbox. Checked state is kept by position in a set apart
 * from the row views, so recycled rows always show the right state. setCheck toggles one position,
 * selectAll and clearAll check every row or none, and getSelectList returns the checked chapters;
 * each change redraws the list. Positions index the list given to the constructor, so its order
 * must not change while a selection is held.
 */
package com.norberen.ishuyin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norberen.ishuyin.R;
import com.norberen.ishuyin.model.NovelItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 下载选择列表：每个章节一个勾选框
 */
public class DownloadAdapter extends BaseAdapter {

    private Activity mActivity;
    /**
     * Held by reference, not copied; getCount and getSelectList read its current contents.
     */
    private List<NovelItem> dataList;
    /**
     * Positions of the checked chapters.
     */
    private HashSet<Integer> mChecked = new HashSet<>();

    public DownloadAdapter(Activity activity, List<NovelItem> dataList) {
        this.mActivity = activity;
        this.dataList = dataList;
    }

    public void setCheck(int position) {
        // remove returns false when the position was not checked, so one call decides the toggle.
        // Tapping position 3 twice leaves it unchecked.
        if (!mChecked.remove(position)) {
            mChecked.add(position);
        }
        notifyDataSetChanged();
    }

    public void selectAll() {
        // Adding a position that is already in the set keeps it there once, so selectAll after a
        // partial selection checks every row.
        for (int i = 0; i < dataList.size(); i++) {
            mChecked.add(i);
        }
        notifyDataSetChanged();
    }

    public void clearAll() {
        mChecked.clear();
        notifyDataSetChanged();
    }

    /**
     * The checked chapters in list order.
     */
    public ArrayList<NovelItem> getSelectList() {
        ArrayList<NovelItem> selectList = new ArrayList<>();
        // Walking positions in order, rather than iterating the set, gives list order: the checked
        // set {5, 1} yields chapter 1, then chapter 5.
        for (int i = 0; i < dataList.size(); i++) {
            if (mChecked.contains(i)) {
                selectList.add(dataList.get(i));
            }
        }
        return selectList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public NovelItem getItem(int position) {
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
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_download_check, null);
            holder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(dataList.get(position).l_title);
        // Every bind sets the box from the set, so a recycled row never keeps the previous row's
        // check.
        holder.cb_check.setChecked(mChecked.contains(position));
        return convertView;
    }

    class ViewHolder {
        CheckBox cb_check;
        TextView tv_title;
    }
}
