/*
 * Draws the microphone image with two pulsing rings behind it while a recording animation runs.
 * startRecording creates a repeating 1.2 s linear animator whose fraction drives redraws.
 * stopRecording cancels it and redraws without rings, and detaching from the window stops it too.
 * A non-null animator is the only flag that recording is on.
 */
package com.altemex.karrobot.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * The microphone button: its image, with rings pulsing out behind it while recording.
 */
public class MicView extends ImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mFraction;

    public MicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xff3c8cff);
    }

    /**
     * Ignored when already running, so repeated calls don't stack animators.
     */
    public void startRecording() {
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(1200);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopRecording() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRecording();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAnimator != null) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float max = Math.min(cx, cy);
            // Two rings half a period apart, growing and fading out.
            for (int i = 0; i < 2; i++) {
                // Example: at mFraction 0.7 the rings sit at 0.7 and 0.2. As f grows, alpha falls
                // from 120 to 0 and the radius grows from 0.6 to 1.0 of the half-size, so ring 0
                // here has alpha 36 and radius 0.88 of max.
                float f = (mFraction + i * 0.5f) % 1f;
                mPaint.setAlpha((int) (120 * (1 - f)));
                canvas.drawCircle(cx, cy, max * (0.6f + 0.4f * f), mPaint);
            }
        }
        // Rings are drawn before super, so the image lies on top of them.
        super.onDraw(canvas);
    }
}
