/*
 * Hosts a Drawable indicator, fits it to the area inside the padding and draws it, at 48 dp square
 * when layout doesn't fix the size. setIndicator swaps indicators: it stops and unhooks the old
 * one, then gives the new one its callback, color and bounds. Attach, detach and visibility
 * changes start or stop the current indicator, so it animates only while shown.
 */
package com.altemex.karrobot.view.loadview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Hosts an Indicator. The indicator animates while the view is shown (attached and visible), and
 * getIndicator().start()/stop() control it directly. A BallTrianglePathIndicator until one is set.
 */
public class AVLoadingIndicatorView extends View {
    private Indicator mIndicator;
    private int mColor = Color.WHITE;

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndicator(new BallTrianglePathIndicator());
    }

    public Indicator getIndicator() {
        return mIndicator;
    }

    /**
     * Setting the same indicator again does nothing; setting null stops the old one and leaves the
     * view drawing nothing.
     */
    public void setIndicator(Indicator indicator) {
        if (mIndicator == indicator) {
            return;
        }
        if (mIndicator != null) {
            mIndicator.stop();
            mIndicator.setCallback(null);
        }
        mIndicator = indicator;
        if (indicator != null) {
            // The callback lets the indicator's invalidateSelf redraw this view, and
            // verifyDrawable below accepts it.
            indicator.setCallback(this);
            indicator.setColor(mColor);
            updateBounds();
            // isShown is false before attachment, so during construction the start is left to
            // onAttachedToWindow.
            if (isShown()) {
                indicator.start();
            }
        }
        invalidate();
    }

    public void setIndicatorColor(int color) {
        mColor = color;
        if (mIndicator != null) {
            mIndicator.setColor(color);
        }
    }

    private void updateBounds() {
        if (mIndicator != null) {
            mIndicator.setBounds(getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps 48 dp unless the spec is exact or caps it lower; for example at
        // density 2 that is 96 px.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIndicator != null && getVisibility() == VISIBLE) {
            mIndicator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mIndicator != null) {
            mIndicator.stop();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Also called from View's constructor, before mIndicator is set.
        if (mIndicator == null) {
            return;
        }
        if (visibility != VISIBLE) {
            mIndicator.stop();
        } else if (isShown()) {
            mIndicator.start();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this match, invalidations coming from the indicator would be ignored.
        return who == mIndicator || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIndicator != null) {
            mIndicator.draw(canvas);
        }
    }
}
