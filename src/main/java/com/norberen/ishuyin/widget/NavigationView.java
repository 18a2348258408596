/*
 * Bottom navigation bar: it inflates a radio group of tabs plus a play thumbnail and play button,
 * and forwards tab changes and thumbnail clicks to one OnNavgationListener. A tab change becomes a
 * tab index passed with the checked id, repeated checks of the same id are dropped, and resetMain
 * selects the first tab through the same path. The thumbnail and play button are handed out so
 * callers can update them directly.
 */
package com.norberen.ishuyin.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.norberen.commonlibrary.util.LogUtil;
import com.norberen.commonlibrary.widget.CircleImageView;
import com.norberen.ishuyin.R;

public class NavigationView extends FrameLayout implements RadioGroup.OnCheckedChangeListener, View.OnClickListener
{
    private RadioGroup mRadioGroup;
    private CircleImageView thumb;
    private ImageView nav_btn_play;
    /**
     * Last checked id forwarded to the listener; it starts at 0, so the first real check always
     * goes through.
     */
    private int currentCheckId;

    public NavigationView(@NonNull Context context)
    {
        this(context, null);
    }

    public NavigationView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public NavigationView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.navigation_view, this, true);
        mRadioGroup = (RadioGroup) findViewById(R.id.mNavRadioGroup);
        mRadioGroup.setOnCheckedChangeListener(this);

        thumb = (CircleImageView) findViewById(R.id.nav_play_thumb);
        nav_btn_play = (ImageView) findViewById(R.id.nav_btn_play);

        // Only the thumbnail gets this click listener; the play button is left to callers via
        // getMusicBtnView.
        thumb.setOnClickListener(this);
    }


    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.nav_play_thumb && mOnNavgationListener != null)
        {
            mOnNavgationListener.onMusicPlay();
        }

    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        LogUtil.e("NavigationView onDetachedFromWindow");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
    {
        // With no listener the change is ignored entirely and currentCheckId is not updated, so
        // once a listener is set the already-checked tab can still be reported.
        if (mOnNavgationListener != null)
        {
            if(currentCheckId == checkedId){
                return;
            }else {
                currentCheckId = checkedId;
            }
            // Tab indexes do not follow case order: choose is 0, fenlei 1, siding 2, mine 3; for
            // example checking nav_siding calls onNavigationChanged(2, R.id.nav_siding).
            switch (checkedId)
            {
                case R.id.nav_choose:
                {
                    mOnNavgationListener.onNavigationChanged(0,checkedId);
                    break;
                }
                case R.id.nav_siding:
                {
                    mOnNavgationListener.onNavigationChanged(2,checkedId);
                    break;
                }
                case R.id.nav_fenlei:
                {
                    mOnNavgationListener.onNavigationChanged(1,checkedId);
                    break;
                }
                case R.id.nav_mine:
                {
                    mOnNavgationListener.onNavigationChanged(3,checkedId);
                    break;
                }
            }
        }
    }

    private OnNavgationListener mOnNavgationListener;

    public void setOnNavgationListener(OnNavgationListener onNavgationListener)
    {
        this.mOnNavgationListener = onNavgationListener;
    }

    public ImageView getMusicBtnView(){
        return nav_btn_play;
    }

    public CircleImageView getMusicThumbView(){
        return thumb;
    }

    public interface OnNavgationListener
    {
        void onNavigationChanged(int tag, int resId);

        void onMusicPlay();
    }

    /**
     * Goes through onCheckedChanged, so the listener hears index 0 unless nav_choose is already
     * the checked id.
     */
    public void resetMain(){
        mRadioGroup.check(R.id.nav_choose);
    }
}
