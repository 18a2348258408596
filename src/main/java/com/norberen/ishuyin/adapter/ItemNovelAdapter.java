/*
 * Shows one row per Novel with its cover, title, "作者：" director and "演播：" actor. The list is the
 * caller's own, held by reference, so items the caller appends show up after notifyDataSetChanged,
 * as SearchActivity does. The ViewHolder keeps the four views in the row's tag, so findViewById
 * runs only when a row is first inflated.
 */
package com.norberen.ishuyin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norberen.ishuyin.R;
import com.norberen.ishuyin.model.Novel;
import com.norberen.ishuyin.utils.GlideUtil;
import com.norberen.ishuyin.utils.Util;

import java.util.ArrayList;

/**
 * 小说列表：封面、书名、作者、演播
 */
public class ItemNovelAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Shared with the owning screen; the adapter never adds to it or removes from it.
     */
    private ArrayList<Novel> dataList;

    public ItemNovelAdapter(Context mContext, ArrayList<Novel> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Novel getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it follows the row rather than the novel.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_novel_list, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_author = (TextView) convertView.findViewById(R.id.tv_author);
            holder.tv_actor = (TextView) convertView.findViewById(R.id.tv_actor);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Novel novel = dataList.get(position);
        // The cover URL is built from thumb on every bind, so a recycled row is given the new
        // book's cover.
        GlideUtil.loadImage(Util.getImageUrl(novel.thumb), holder.img);
        holder.tv_name.setText(novel.title);
        holder.tv_author.setText("作者： " + novel.director);
        holder.tv_actor.setText("演播： " + novel.actor);
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView tv_name, tv_author, tv_actor;
    }
}
