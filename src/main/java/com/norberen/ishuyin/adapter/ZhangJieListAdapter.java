/*
 * Binds a list of NovelItem chapters to rows that show the title and a point price, and turns a
 * tap on a row's download area into a queued download. getView stores the row position as the tag
 * of ll_download and registers the adapter itself as that view's click listener. onClick reads the
 * tag back to find the item. A download is queued only when the open_wifi preference is off or
 * Wi-Fi is connected, and only if the item has a URL.
 */
package com.norberen.ishuyin.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norberen.commonlibrary.multi_download.DownloadRequest;
import com.norberen.commonlibrary.multi_download.DownloadUtil;
import com.norberen.commonlibrary.util.NetWorkUtils;
import com.norberen.commonlibrary.util.PreferencesUtil;
import com.norberen.commonlibrary.util.ToastUitl;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.model.NovelItem;
import com.norberen.ishuyin.utils.Util;

import java.util.List;

public class ZhangJieListAdapter extends BaseAdapter implements View.OnClickListener{
    private Activity mActivity;
    private List<NovelItem> dataList;
    private String show_id;
    private String title;

    public ZhangJieListAdapter(Activity activity, String show_id, String title, List<NovelItem> dataList){
        this.mActivity = activity;
        this.dataList = dataList;
        this.show_id = show_id;
        this.title = title;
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
        // Rows are inflated once and then recycled; the holder keeps the looked-up child views on
        // the row's tag, so later binds skip findViewById.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_zhangjie_list, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
            holder.tv_point = (TextView) convertView.findViewById(R.id.tv_point);
            holder.iv_download = (ImageView) convertView.findViewById(R.id.iv_download);
            holder.ll_download = convertView.findViewById(R.id.ll_download);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final NovelItem novelItem = dataList.get(position);
        holder.tv_title.setText(novelItem.l_title);
        // The tag is reset on every bind because a recycled row may now show a different position,
        // and onClick relies on it to pick the item.
        holder.ll_download.setTag(position);
        holder.ll_download.setOnClickListener(this);
        // A zero price shows a fixed label with the ic_free icon on the left; any other price
        // shows the number followed by the unit text, e.g. 5 becomes "5听币". The else branch clears
        // the icon, so a recycled row that was free does not keep it.
        if(novelItem.l_point == 0){
            holder.tv_point.setText("免费");
            Drawable  drawable= mActivity.getResources().getDrawable(R.drawable.ic_free);
            holder.tv_point.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }else{
            holder.tv_point.setText(novelItem.l_point + "听币");
            holder.tv_point.setCompoundDrawables(null, null, null, null);
        }
        return convertView;
    }

    class ViewHolder{
        TextView tv_title;
        TextView tv_point;
        TextView tv_download;
        ImageView iv_download;
        View ll_download;
    }

    @Override
    public void onClick(View v) {
        // The preference defaults to true when it has never been set, so downloads then require
        // Wi-Fi.
        boolean open_wifi = PreferencesUtil.getBoolean(mActivity, "open_wifi", true);
        if(!open_wifi || NetWorkUtils.isWifiConnected(mActivity)){
            int pos = (int) v.getTag();
            NovelItem novelItem = dataList.get(pos);
            if(!TextUtils.isEmpty(novelItem.l_url)){
                ToastUitl.showShort("已添加到下载队列");
                // The download title joins the book title and the chapter title with a hyphen, and
                // itemPos is l_id minus one, so a chapter with l_id 5 is queued as position 4.
                DownloadRequest request = DownloadRequest.newBuilder()
                        .downloadUrl(Util.getEncodeUrl(novelItem.l_url))
                        .titleName(title + "-" + novelItem.l_title)
                        .showId(show_id)
                        .itemPos(novelItem.l_id - 1)
                        .build();
                DownloadUtil.get().enqueue(request);
            }else{
                ToastUitl.showShort("下载失败，无下载链接");
            }
        }else{
            ToastUitl.showShort("未打开WIFI，请关闭WIFI设置");
        }
    }
}
