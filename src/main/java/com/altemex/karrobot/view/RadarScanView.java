/*
 * Draws three concentric rings and, while scanning, a rotating sweep that fades from transparent
 * to the ring color. startScan runs a repeating 2 s linear animator from 0 to 360 degrees into
 * mAngle, and onDraw rotates the sweep gradient by that angle around the center. The gradient is
 * rebuilt in onSizeChanged for the new center. stopScan or detaching from the window cancels the
 * animator and redraws with rings only.
 */
package com.altemex.karrobot.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Radar rings with a sweep that turns once every 2 s between startScan and stopScan.
 */
public class RadarScanView extends View {
    private static final int COLOR = 0xff3c8cff;
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    private SweepGradient mGradient;
    private ValueAnimator mAnimator;
    private float mAngle;

    public RadarScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        mRingPaint.setColor(COLOR);
    }

    /**
     * Does nothing when a scan is already running.
     */
    public void startScan() {
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 360f);
        mAnimator.setDuration(2000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopScan() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mGradient = new SweepGradient(w / 2f, h / 2f, Color.TRANSPARENT, COLOR);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScan();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke width is subtracted so the outer ring isn't clipped at the view edge; a view
        // too small for that draws nothing.
        float r = Math.min(cx, cy) - mRingPaint.getStrokeWidth();
        if (r <= 0) {
            return;
        }
        // Rings sit at one, two and three thirds of r; for example r 90 gives radii 30, 60 and 90.
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, r * i / 3f, mRingPaint);
        }
        // mGradient stays null until the first size change, so no sweep is drawn before layout.
        if (mAnimator != null && mGradient != null) {
            mMatrix.setRotate(mAngle, cx, cy);
            mGradient.setLocalMatrix(mMatrix);
            mSweepPaint.setShader(mGradient);
            canvas.drawCircle(cx, cy, r, mSweepPaint);
        }
    }
}
