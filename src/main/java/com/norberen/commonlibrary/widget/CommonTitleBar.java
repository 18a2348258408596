/*
 * Builds a row of equally wide text tabs from a string array, with a colored underline under the
 * selected tab. setTileData sets the tab width to the screen width divided by the tab count,
 * places the underline and adds one TextView per title, and each TextView sends its clicks back to
 * this view. onClick then recolors the tabs, moves the underline and reports the tab index to the
 * listener. Both paths share titleViews and cWidth, so tabs must be set before any click can
 * select one.
 */
package com.norberen.commonlibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norberen.commonlibrary.R;
import com.norberen.commonlibrary.util.DisplayUtil;

import java.util.ArrayList;

/**
 * Function:对应标题导航
 */

public class CommonTitleBar extends FrameLayout implements View.OnClickListener {
    private Context mContext;
    /**
     * Width of one tab in pixels; stays 0 until setTileData runs.
     */
    private int cWidth;
    private int defaultColor = Color.parseColor("#ff666666");
    private int selectColor = Color.parseColor("#ff8DC44B");

    /**
     * Last tab chosen by a click; it starts null even though setTileData colors a default tab.
     */
    private TextView clickView;
    private LinearLayout content;
    private View line;
    private String[] titles;
    private ArrayList<TextView> titleViews = new ArrayList<TextView>();

    private OnTitleChangedListener mOnTitleChangedListener;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Attaching to this frame puts the layout's children inside it, so content and v_line can
        // be found right after.
        LayoutInflater.from(mContext).inflate(R.layout.layout_title_bar, this, true);
        content = (LinearLayout) findViewById(R.id.content);
        line = findViewById(R.id.v_line);
        line.setBackgroundColor(selectColor);

    }

    public void setTileData(String[] titleData, int defaultPosition) {
        if (titleData != null) {
            titles = titleData;
            // Integer division, so with a 1080-pixel screen and 3 titles each tab is 360 pixels
            // wide.
            cWidth = DisplayUtil.getScreenWidth(mContext) / titles.length;
            line.setVisibility(VISIBLE);
            // The underline needs only cWidth, so it can be placed before any tab view exists.
            changeLinePosition(defaultPosition);

            for (int i = 0; i < titles.length; i++) {
                TextView mTextView = new TextView(mContext);
                // Weight 1 on every tab splits the row equally.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight = 1;
                mTextView.setLayoutParams(params);
                mTextView.setText(titles[i]);
                // Only the color marks the default tab; clickView stays null, so the first click
                // on it still reports a change.
                if (i == defaultPosition) {
                    mTextView.setTextColor(selectColor);
                } else {
                    mTextView.setTextColor(defaultColor);
                }

                mTextView.setOnClickListener(this);
                mTextView.setTextSize(16);
                mTextView.setGravity(Gravity.CENTER);

                titleViews.add(mTextView);
                content.addView(mTextView);
            }
        }
    }

    private void changeLinePosition(int position) {
        // The cast assumes the underline's parent is a FrameLayout.
        LayoutParams lineLayoutParams = (LayoutParams) line.getLayoutParams();
        lineLayoutParams.width = cWidth * 2 / 3;
        // The underline covers the middle two thirds of its tab: with cWidth 360 and position 1,
        // it is 240 wide at leftMargin 420, leaving 60 on each side.
        lineLayoutParams.leftMargin = cWidth * position + cWidth / 6;
        line.setLayoutParams(lineLayoutParams);
    }

    public void setOnTitleChangedListener(OnTitleChangedListener mOnTitleChangedListener) {
        this.mOnTitleChangedListener = mOnTitleChangedListener;
    }

    public interface OnTitleChangedListener {
        void onTitleChanged(int position);
    }

    @Override
    public void onClick(View v) {
        // A click on the tab already chosen by a click does nothing and fires no callback.
        if (clickView != v) {
            // One pass marks the clicked tab and resets every other tab to the default color.
            for (int i = 0; i < titleViews.size(); i++) {
                if (titleViews.get(i) == v) {
                    clickView = titleViews.get(i);
                    titleViews.get(i).setTextColor(selectColor);
                    changeLinePosition(i);
                    if (mOnTitleChangedListener != null) {
                        mOnTitleChangedListener.onTitleChanged(i);
                    }
                } else {
                    titleViews.get(i).setTextColor(defaultColor);
                }
            }
        }
    }

}
