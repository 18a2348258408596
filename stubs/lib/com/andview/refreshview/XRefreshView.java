/*
 * Stand-in for the XRefreshView library (com.andview:xrefreshview), which no registry serves: a
 * vertical container around ONE child (a list or a scroll view) that turns a pull down at the top
 * into onRefresh(true) and a pull up at the bottom into onLoadMore(false), showing a line of text
 * above or below the child while one runs. Written from the app's callers.
 */
package com.andview.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XRefreshView extends LinearLayout {

    /**
     * True from a pull-down refresh until stopRefresh().
     */
    public boolean mPullRefreshing;
    /**
     * True from a pull-up load until stopLoadMore().
     */
    public boolean mPullLoading;

    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable;
    private SimpleXRefreshListener mListener;
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTouchSlop;
    private float mDownY;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = hintView(context, "正在刷新...");
        mFooter = hintView(context, "正在加载...");
    }

    private static TextView hintView(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.GRAY);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setVisibility(GONE);
        return view;
    }

    /**
     * The child from the layout takes the room left by the header and footer.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getContentView();
        if (content != null) {
            content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    /**
     * Does nothing: the header here shows no last refresh time.
     */
    public void restoreLastRefreshTime(long lastRefreshTime) {
    }

    /**
     * Does nothing: the header here never moves; it only shows while a refresh runs.
     */
    public void setMoveHeadWhenDisablePullRefresh(boolean moveHead) {
    }

    /**
     * When true, a refresh starts as soon as the view is laid out.
     */
    public void setAutoRefresh(boolean autoRefresh) {
        if (autoRefresh) {
            post(new Runnable() {
                @Override
                public void run() {
                    startRefresh();
                }
            });
        }
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        mListener = listener;
    }

    public void stopRefresh() {
        mPullRefreshing = false;
        mHeader.setVisibility(GONE);
    }

    public void stopLoadMore() {
        mPullLoading = false;
        mFooter.setVisibility(GONE);
    }

    private void startRefresh() {
        if (mPullRefreshing || mPullLoading) {
            return;
        }
        mPullRefreshing = true;
        mHeader.setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onRefresh(true);
        }
    }

    private void startLoadMore() {
        if (mPullRefreshing || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooter.setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onLoadMore(false);
        }
    }

    /**
     * Takes the gesture over only for a pull this view handles; taps and scrolls stay the child's.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return isPullDown(ev.getY() - mDownY) || isPullUp(ev.getY() - mDownY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - mDownY;
                if (isPullDown(dy)) {
                    startRefresh();
                } else if (isPullUp(dy)) {
                    startLoadMore();
                }
                return true;
            default:
                return true;
        }
    }

    private boolean isPullDown(float dy) {
        View content = getContentView();
        return mPullRefreshEnable && dy > mTouchSlop && (content == null || !canScroll(content, -1));
    }

    private boolean isPullUp(float dy) {
        View content = getContentView();
        return mPullLoadEnable && dy < -mTouchSlop && (content == null || !canScroll(content, 1));
    }

    private static boolean canScroll(View content, int direction) {
        if (content instanceof AbsListView) {
            return ((AbsListView) content).canScrollList(direction);
        }
        return content.canScrollVertically(direction);
    }

    /**
     * Listener with empty defaults; the screens override what they use.
     */
    public static class SimpleXRefreshListener {

        public void onRefresh(boolean isPullDown) {
        }

        public void onLoadMore(boolean isSilence) {
        }
    }
}
