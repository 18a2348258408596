/*
 * Hosts one ViewPager that fills the frame and pages through a private copy of a list of views. A
 * main-thread Handler reposts a single Runnable every LOOP_DELAY milliseconds to turn the page
 * while looping is on. setViewList swaps in a new list, tells the adapter and jumps back to page
 * 0. startLoop records the loop flag and restarts the timer. Attach restarts the timer and detach
 * cancels it; the recorded flag is kept, so looping resumes when the view re-enters a window.
 */
package com.norberen.commonlibrary.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging banner of views. While looping it moves to the next page every few seconds.
 */
public class BannerView extends FrameLayout {

    /**
     * Milliseconds between automatic page turns, and also the wait before the first turn after
     * startLoop.
     */
    private static final long LOOP_DELAY = 3000;

    private ViewPager mViewPager;
    private List<View> mViewList = new ArrayList<>();
    private boolean mLoop;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Turns one page forward and wraps from the last page to the first: with 4 views, page 3 goes
     * to (3+1)%4 = 0. With 0 or 1 view it does not move the pager but still reposts itself, so the
     * timer runs until it is removed.
     */
    private Runnable mLoopTask = new Runnable() {
        @Override
        public void run() {
            if (mViewList.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mViewList.size());
            }
            mHandler.postDelayed(this, LOOP_DELAY);
        }
    };

    private PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the View itself, as instantiateItem returns it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is the caller's own View instance. It is added here and removed in
            // destroyItem, so a view sits in the pager at most while its page is live.
            View view = mViewList.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages of a replaced list are all dropped and made again.
            return POSITION_NONE;
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.setAdapter(mAdapter);
    }

    public void setViewList(List<View> viewList) {
        // Because the list is copied, later changes to the caller's list do not reach the pager
        // until setViewList is called again.
        mViewList = new ArrayList<>(viewList);
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(0, false);
    }

    public void startLoop(boolean loop) {
        mLoop = loop;
        // Removing the task first leaves at most one pending task, so repeated calls never make
        // the pages turn faster.
        mHandler.removeCallbacks(mLoopTask);
        if (mLoop) {
            mHandler.postDelayed(mLoopTask, LOOP_DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop(mLoop);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The handler runs on the main looper and outlives the view, so the task is cancelled here
        // to stop it turning an off-screen pager. mLoop is kept so that onAttachedToWindow can
        // restart the timer.
        mHandler.removeCallbacks(mLoopTask);
        super.onDetachedFromWindow();
    }
}
