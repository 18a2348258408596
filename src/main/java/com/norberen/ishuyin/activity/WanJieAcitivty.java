/*
 * Shows a titled list screen whose content is a WanJieFragment built for the "type" extra and
 * placed in fl_wanjie. The type defaults to 1 and must be 1 to 3 to index TITLES. 0 gives an empty
 * title.
 */
package com.norberen.ishuyin.activity;

import butterknife.BindView;

import com.norberen.commonlibrary.base.BaseActivity;
import com.norberen.ishuyin.R;
import com.norberen.ishuyin.fragment.WanJieFragment;
import com.norberen.ishuyin.widget.CustomTitleBar;

/**
 * 首页的完结/热播/最新列表，内容由WanJieFragment按type加载
 */
public class WanJieAcitivty extends BaseActivity {
    /**
     * Titles by the "type" extra: 1 完结 (also the 推荐 more button), 2 热播, 3 最新.
     */
    private static final String[] TITLES = new String[]{"", "完结", "热播", "最新"};
    @BindView(R.id.mCustomTitleBar)
    CustomTitleBar mCustomTitleBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wan_jie;
    }

    @Override
    protected void initView() {
        int type = getIntent().getIntExtra("type", 1);
        mCustomTitleBar.setTitle(TITLES[type]);
        // replace leaves exactly one fragment in the container, whatever was there before.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_wanjie, WanJieFragment.newInstance(type))
                .commit();
    }
}
