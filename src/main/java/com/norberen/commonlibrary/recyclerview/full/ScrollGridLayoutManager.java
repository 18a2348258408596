package com.norberen.commonlibrary.recyclerview.full;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid whose own vertical scrolling can be turned off (for a grid inside a scroll view).
 */
public class ScrollGridLayoutManager extends GridLayoutManager {

    private boolean mScrollEnabled = true;

    public ScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        mScrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return mScrollEnabled && super.canScrollVertically();
    }
}
