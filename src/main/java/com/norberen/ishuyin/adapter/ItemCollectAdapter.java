/*
 * Lists the user's saved novels, each row showing cover, title, director and last update time as
 * year-month-day, and handles removing one. Tapping a row's delete sends a request to the
 * collection endpoint. Only when it succeeds is the novel dropped from the list, the rows
 * refreshed and the count label outside the list set to the new size. On failure nothing changes
 * on screen.
 */
package com.norberen.ishuyin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norberen.commonlibrary.net.ResponseListener;
import com.norberen.commonlibrary.net.ResultApi;
import com.norberen.commonlibrary.util.TimeUtil;
import com.norberen.commonlibrary.util.ToastUitl;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.api.IShuYinApi;
import com.norberen.ishuyin.model.Novel;
import com.norberen.ishuyin.utils.GlideUtil;
import com.norberen.ishuyin.utils.Util;

import java.util.ArrayList;

import retrofit2.Call;

public class ItemCollectAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Novel> dataList;
    /**
     * Label outside the list that holds the number of saved novels; only a successful delete
     * rewrites it.
     */
    private TextView tv_collect;

    public ItemCollectAdapter(Context mContext, ArrayList<Novel> dataList, TextView tv_collect) {
        this.mContext = mContext;
        this.dataList = dataList;
        this.tv_collect = tv_collect;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no view to reuse; the holder is kept in the view's
        // tag so later binds skip the lookups.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_collect_record, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_actor = (TextView) convertView.findViewById(R.id.tv_actor);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Novel novel = dataList.get(position);
        GlideUtil.loadImage(Util.getImageUrl(novel.thumb), holder.img);
        holder.tv_name.setText(novel.title);
        holder.tv_actor.setText("作者： " + novel.director);
        // ctime is parsed with Long.valueOf, so a value that is not a plain integer throws
        // NumberFormatException while the row binds.
        holder.tv_time.setText("最后更新时间： " + TimeUtil.formatData(TimeUtil.dateFormatYMD,Long.valueOf(novel.ctime)));

        // The listener captures the Novel itself rather than the position, so the right novel is
        // deleted even if rows shift before the click.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delCollectNovel(novel);
            }
        });

        return convertView;
    }

    /**
     * Removes one saved novel through the server first. show_id must parse as an int, or
     * Integer.valueOf throws before any request is sent; 2 is passed as operateCollection's second
     * argument.
     */
    private void delCollectNovel(final Novel novelData) {
        Call<String> call = IShuYinApi.getInstance().getApiService()
                .operateCollection(Integer.valueOf(novelData.show_id), 2);
        ResultApi.execObjData(call, String.class, new ResponseListener<String>() {

            @Override
            public void onSuccess(String o,String jsonStr) {
                // The toast shows the string the server returned.
                ToastUitl.showShort(o);
                // Removal matches by equality, not by index, so the novel is found wherever it
                // sits when the reply arrives; with five novels the label then reads "4".
                dataList.remove(novelData);
                notifyDataSetChanged();

                tv_collect.setText(""+dataList.size());
            }

            @Override
            public void onFail(int errorCode, String msg) {

            }
        });
    }

    class ViewHolder {
        ImageView img;
        TextView tv_name, tv_time, tv_actor, tv_delete;
    }
}
