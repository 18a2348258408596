package com.norberen.commonlibrary.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves half the space on every side of an item, so neighbouring grid items are one space apart.
 * The space is given in dp.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int mHalfSpace;

    public SpacesItemDecoration(Context context, int space) {
        mHalfSpace = (int) (space * context.getResources().getDisplayMetrics().density / 2 + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mHalfSpace, mHalfSpace, mHalfSpace, mHalfSpace);
    }
}
