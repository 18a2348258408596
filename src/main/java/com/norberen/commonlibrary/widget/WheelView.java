/*
 * Builds a vertical picker from a ScrollView holding a column of fixed-height text rows. mOffset
 * blank rows sit before and after the items, so the first and last items can reach the middle. The
 * view is forced to exactly 2*offset+1 rows, so the scroll position divided by the row height
 * gives the index of the middle item. onScrollChanged keeps mSelectedIndex and the colours in step
 * with scrolling. A touch release starts a poll that snaps once the fling settles, and a selection
 * made in code is applied at the next layout.
 */
package com.norberen.commonlibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: a column of items showing offset items above and below the chosen one, which
 * sits in the middle. Scrolling or flinging snaps to the nearest item; tapping an item chooses it.
 */
public class WheelView extends ScrollView {

    private static final int COLOR_SELECTED = Color.parseColor("#ff8DC44B");
    private static final int COLOR_NORMAL = Color.parseColor("#ff999999");

    private LinearLayout mContainer;
    private List<String> mItems = new ArrayList<>();
    private int mOffset = 1;
    private int mSelectedIndex;
    private int mItemHeight;
    /**
     * Scroll position seen at the previous poll; the snap happens once two polls 50 ms apart read
     * the same value.
     */
    private int mLastScrollY;
    /**
     * Set whenever a scroll to mSelectedIndex is owed at the next layout pass.
     */
    private boolean mScrollPending;

    private Runnable mSnapTask = new Runnable() {
        @Override
        public void run() {
            // Waits for the fling to stop, then settles on the nearest item.
            if (getScrollY() != mLastScrollY) {
                mLastScrollY = getScrollY();
                postDelayed(this, 50);
            } else {
                // By now onScrollChanged has set mSelectedIndex from the rounded position, so this
                // scroll lands on the nearest row.
                smoothScrollTo(0, mSelectedIndex * mItemHeight);
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        // Row height is 40 dp, for example 80 pixels at density 2.
        mItemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        addView(mContainer);
    }

    public void setItems(List<String> items) {
        mItems = new ArrayList<>(items);
        fillItems();
    }

    /**
     * Number of items shown above and below the chosen one.
     */
    public void setOffset(int offset) {
        mOffset = offset;
        fillItems();
    }

    public void setSeletion(int position) {
        // Clamps the position into range: with 5 items, 7 becomes 4 and -2 becomes 0. With no
        // items, min gives -1 and max raises it to 0.
        mSelectedIndex = Math.max(0, Math.min(position, mItems.size() - 1));
        updateColors();
        mScrollPending = true;
        requestLayout();
    }

    public int getSeletedIndex() {
        return mSelectedIndex;
    }

    private void fillItems() {
        mContainer.removeAllViews();
        for (int i = 0; i < mOffset; i++) {
            mContainer.addView(createItem(""));
        }
        for (int i = 0; i < mItems.size(); i++) {
            final int position = i;
            TextView item = createItem(mItems.get(i));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSeletion(position);
                }
            });
            mContainer.addView(item);
        }
        for (int i = 0; i < mOffset; i++) {
            mContainer.addView(createItem(""));
        }
        updateColors();
        mScrollPending = true;
        requestLayout();
    }

    private TextView createItem(String text) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(18);
        tv.setText(text);
        return tv;
    }

    private void updateColors() {
        for (int i = 0; i < mItems.size(); i++) {
            // The child index is shifted by mOffset to skip the leading blank rows.
            TextView tv = (TextView) mContainer.getChildAt(i + mOffset);
            if (tv != null) {
                tv.setTextColor(i == mSelectedIndex ? COLOR_SELECTED : COLOR_NORMAL);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(mItemHeight * (mOffset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A selection made before the items were laid out is scrolled to now.
        if (mScrollPending) {
            mScrollPending = false;
            scrollTo(0, mSelectedIndex * mItemHeight);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mItems.isEmpty()) {
            return;
        }
        // The middle row lies offset rows below the top, and the leading blank rows cancel that.
        // So a scroll of 100 with 80-pixel rows gives 1.25, which rounds to item 1.
        int index = Math.round((float) t / mItemHeight);
        mSelectedIndex = Math.max(0, Math.min(index, mItems.size() - 1));
        updateColors();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            mLastScrollY = getScrollY();
            // Snapping waits for the finger to lift; the task then polls every 50 ms while a fling
            // keeps the view moving.
            postDelayed(mSnapTask, 50);
        }
        return super.onTouchEvent(ev);
    }
}
