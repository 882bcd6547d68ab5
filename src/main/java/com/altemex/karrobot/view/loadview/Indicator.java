/*
 * Base for loading indicators drawn as a Drawable: subclasses draw each frame from one shared
 * paint and a fraction from 0 to 1. start creates a repeating linear animator over the given
 * duration that stores the fraction and invalidates, which reaches the host view through the
 * drawable callback. stop cancels it and keeps the last fraction. Color, alpha and color filter
 * all change the shared paint and redraw.
 */
package com.altemex.karrobot.view.loadview;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Base of the loading indicators: a Drawable drawn into its bounds, animated by one repeating
 * 0..1 fraction between start() and stop().
 */
public abstract class Indicator extends Drawable implements Animatable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final long mDuration;
    private ValueAnimator mAnimator;
    private float mFraction;

    protected Indicator(long durationMs) {
        mDuration = durationMs;
        // White by default; hosts set their own color through setColor.
        mPaint.setColor(0xffffffff);
    }

    /**
     * Draws the frame for the animation fraction (0..1, kept where it was on stop).
     */
    protected abstract void draw(Canvas canvas, Paint paint, float fraction);

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, mPaint, mFraction);
    }

    @Override
    public void start() {
        // A second start while running does nothing, so the animation isn't restarted.
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(mDuration);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        mAnimator.start();
    }

    @Override
    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    public boolean isRunning() {
        // Running means an animator exists; stop clears it, so a later start builds a new one that
        // begins again from 0.
        return mAnimator != null;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent, so views behind show through where a frame leaves its bounds undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
