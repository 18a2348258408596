/*
 * Lists the chapters of the preview novel held by DataManager. A tap records the chapter index in
 * DataManager, then opens PlayActivity in normal mode with the book id from getShowId() and the
 * index, and closes this screen.
 */
package com.norberen.ishuyin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.norberen.commonlibrary.base.BaseActivity;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.adapter.ZhangJieListAdapter;
import com.norberen.ishuyin.utils.DataManager;
import com.norberen.ishuyin.widget.CustomTitleBar;

/**
 * 章节列表：DataManager中预览小说的章节，点击从该章节播放
 */
public class ZhangJieActivity extends BaseActivity {
    @BindView(R.id.mCustomTitleBar)
    CustomTitleBar mCustomTitleBar;
    @BindView(R.id.lv_zhangjie)
    ListView lv_zhangjie;

    private DataManager dataManager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_zhang_jie;
    }

    @Override
    protected void initView() {
        // The preview novel must be set before this screen opens (PlayActivity sets it).
        dataManager = DataManager.getInstance();
        mCustomTitleBar.setTitle(dataManager.getPreviewNovelTitle());
        lv_zhangjie.setAdapter(new ZhangJieListAdapter(this, dataManager.getPreviewNovelId(),
                dataManager.getPreviewNovelTitle(), dataManager.getPreviewNovelItems()));
    }

    @OnItemClick(R.id.lv_zhangjie)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The index is stored in DataManager and also passed as the "itemPos" extra, so
        // PlayActivity has it both ways.
        dataManager.setPosition(position);
        Bundle bundle = new Bundle();
        bundle.putString("showId", dataManager.getShowId());
        bundle.putInt("itemPos", position);
        bundle.putInt("type", PlayActivity.type_nomal);
        startActivity(PlayActivity.class, bundle);
        // PlayActivity closed itself to open this list, so this one closes in turn.
        finish();
    }
}
