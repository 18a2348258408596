/*
 * Shows a two-column grid of the novels passed in the "data" intent extra, under the title from
 * "title". initView copies that list into dataList, and both the grid adapter and the click
 * handler index into it. Tapping a cell opens NovelDetailActivity with the novel's show_id as
 * "book_id".
 */
package com.norberen.ishuyin.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.norberen.commonlibrary.base.BaseActivity;
import com.norberen.commonlibrary.recyclerview.CommonAdapter;
import com.norberen.commonlibrary.recyclerview.MultiItemTypeAdapter;
import com.norberen.commonlibrary.recyclerview.SpacesItemDecoration;
import com.norberen.commonlibrary.recyclerview.ViewHolder;
import com.norberen.commonlibrary.recyclerview.full.ScrollGridLayoutManager;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.model.Novel;
import com.norberen.ishuyin.utils.GlideUtil;
import com.norberen.ishuyin.utils.Util;
import com.norberen.ishuyin.widget.CustomTitleBar;

import java.util.ArrayList;

public class DetailMoreActivity extends BaseActivity {
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecycler;

    /**
     * Filled in initView; the adapter holds this same list, so both see the same order.
     */
    ArrayList<Novel> dataList;
    @BindView(R.id.mCustomTitleBar)
    CustomTitleBar mCustomTitleBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_more;
    }

    @Override
    protected void initView() {
        mCustomTitleBar.setTitle(getIntent().getStringExtra("title"));
        dataList = new ArrayList<>();
        // Unchecked cast of the serializable extra; if the extra is absent, data is null and
        // addAll throws NullPointerException.
        ArrayList<Novel> data = (ArrayList<Novel>) getIntent().getSerializableExtra("data");
        dataList.addAll(data);
        initRecyclerView();
    }

    private void initRecyclerView() {
        // Passed as is to SpacesItemDecoration, which decides how it is applied between cells.
        int spacingInPixels = 20;
        mRecycler.addItemDecoration(new SpacesItemDecoration(this, spacingInPixels));
        // Span count 2 gives two novels per row: for example, 5 novels take three rows, and the
        // last row has one cell.
        ScrollGridLayoutManager layoutManager = new ScrollGridLayoutManager(this, 2);
        layoutManager.setOrientation(ScrollGridLayoutManager.VERTICAL);
        mRecycler.setLayoutManager(layoutManager);
        // Scrolling is turned off on the layout manager after it is attached.
        layoutManager.setScrollEnabled(false);
        CommonAdapter<Novel> mAdapter = new CommonAdapter<Novel>(this, R.layout.item_novel_more_list, dataList) {
            @Override
            protected void convert(ViewHolder holder, Novel homeItem, int position) {
                // Each cell shows the title, and the thumb value is turned into a full URL by
                // Util.getImageUrl before Glide loads it.
                holder.setText(R.id.name, homeItem.title);
                String url = Util.getImageUrl(homeItem.thumb);
                GlideUtil.loadImage(url, (ImageView) holder.getView(R.id.img));
            }
        };
        mRecycler.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The adapter's position maps straight to dataList because the adapter was built
                // over that list.
                Novel novel = dataList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("book_id", novel.show_id);
                startActivity(NovelDetailActivity.class, bundle);
            }
        });
    }
}
