/*
 * Image view that draws its bitmap scaled to the smaller side and rotated about the view centre by
 * an angle that an endless animator advances. startAnim lazily builds and starts the animator,
 * stopAnim cancels it, and onDraw reads the shared degree field on each invalidate.
 */
package com.norberen.ishuyin.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

public class PlayLoading extends AppCompatImageView
{
    /**
     * Rotation in degrees, stepping by 2 and wrapping to 0 at 360; it survives stopAnim, so a
     * later startAnim resumes from the same angle.
     */
    private int degree;

    private ValueAnimator anim;

    public PlayLoading(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PlayLoading(Context context)
    {
        this(context, null);
    }

    @Override
    public void setImageBitmap(Bitmap bm)
    {
        super.setImageBitmap(bm);
    }

    private Matrix mMatrix = new Matrix();

    public void startAnim()
    {
        if (anim == null)
        {
            // The animated value is never read; the animator only acts as a per-frame tick, so
            // speed comes from the 2-degree step, not the 4000 ms duration; at 60 updates per
            // second one turn takes 3 seconds.
            anim = ValueAnimator.ofInt(0);
            anim.setRepeatMode(ValueAnimator.RESTART);
            anim.setRepeatCount(ValueAnimator.INFINITE);
            anim.setDuration(4000);
            anim.setInterpolator(new LinearInterpolator()); // 设置匀速

            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    degree += 2;
                    if (degree >= 360)
                    {
                        degree = 0;
                    }
                    invalidate();
                }
            });
        }
        if (!anim.isRunning())
            anim.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Both dimensions get the spec of the smaller size, so the view is measured square.
        int size = widthMeasureSpec;
        if (MeasureSpec.getSize(widthMeasureSpec) > MeasureSpec.getSize(heightMeasureSpec))
        {
            size = heightMeasureSpec;
        }
        super.onMeasure(size, size);
    }

    public boolean isAnimRunning()
    {
        if (anim != null)
        {
            return anim.isRunning();
        }
        return false;
    }

    public void stopAnim()
    {
        if (anim != null && anim.isRunning())
        {
            anim.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The drawable must be a BitmapDrawable for this cast; super.onDraw is not called, so this
        // matrix replaces the ImageView's own scaleType drawing.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable();
        if (bitmapDrawable != null)
        {
            Bitmap bitmap = bitmapDrawable.getBitmap();
            float scale = 1.0f;
            // Matches the bitmap to the view's smaller side, e.g. a 200x200 view and a 400 px tall
            // bitmap give scale 0.5.
            if (getHeight() <= getWidth())
            {
                scale = getHeight() * 1.0f / bitmap.getHeight();
            } else
            {
                scale = getWidth() * 1.0f / bitmap.getWidth();
            }
            mMatrix.setScale(scale, scale);

            mMatrix.postRotate(degree, getWidth() / 2, getHeight() / 2);

            canvas.drawBitmap(bitmap, mMatrix, null);
        }
    }
}
