/*
 * Draws a two-state switch itself. onDraw paints a rounded track whose colour follows mToggle,
 * plus a white knob at one end. A click goes through performClick, which flips the state, redraws
 * and notifies the toggle listener before the base class runs any click listener. setToggle only
 * stores the state and redraws.
 */
package com.norberen.commonlibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch: a green track with the knob right when on, a grey track with the knob left when
 * off. A tap flips it and tells the listener; setToggle sets it silently.
 */
public class AppleSwitch extends View {

    private static final int COLOR_ON = Color.parseColor("#ff8DC44B");
    private static final int COLOR_OFF = Color.parseColor("#ffcccccc");

    private boolean mToggle;
    private OnToggleListener mOnToggleListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public AppleSwitch(Context context) {
        this(context, null);
    }

    public AppleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a clickable view turns a touch release into performClick.
        setClickable(true);
    }

    public void setToggle(boolean toggle) {
        mToggle = toggle;
        invalidate();
    }

    public void setOnToggleListener(OnToggleListener listener) {
        mOnToggleListener = listener;
    }

    @Override
    public boolean performClick() {
        mToggle = !mToggle;
        invalidate();
        if (mOnToggleListener != null) {
            mOnToggleListener.onSwitchChangeListener(mToggle);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50 by 28 dp unless the parent's spec dictates otherwise; at density 2 that is
        // 100 by 56 pixels.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // Half the height makes the track ends full semicircles and puts the knob centre at mid
        // height.
        float radius = height / 2;
        mPaint.setColor(mToggle ? COLOR_ON : COLOR_OFF);
        mRect.set(0, 0, width, height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        float knobX = mToggle ? width - radius : radius;
        // The knob is smaller by height/14, leaving a rim. At 56 pixels high the track radius is
        // 28, so the knob radius is 28 - 4 = 24.
        canvas.drawCircle(knobX, radius, radius - height / 14, mPaint);
    }

    public interface OnToggleListener {
        void onSwitchChangeListener(boolean switchState);
    }
}
