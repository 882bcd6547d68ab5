package com.altemex.karrobot.view.waveview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.altemex.karrobot.view.loadview.Indicator;

/**
 * A recording wave: setCount(n) shows n bars from the left, each swelling and shrinking. The width
 * holds 42 bars (the screens add one per tick, 42 in a recording); more narrow them.
 */
public class LineScaleIndicator extends Indicator {
    private static final int SLOTS = 42;
    private final RectF mRect = new RectF();
    private int mCount;

    public LineScaleIndicator() {
        super(1000);
    }

    public void setCount(int count) {
        mCount = Math.max(0, count);
        invalidateSelf();
    }

    @Override
    protected void draw(Canvas canvas, Paint paint, float fraction) {
        Rect b = getBounds();
        float pitch = b.width() / (float) Math.max(SLOTS, mCount);
        float w = pitch / 2;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mCount; i++) {
            float scale = 0.3f + 0.7f * (float) Math.abs(Math.sin(2 * Math.PI * fraction + i * 0.8));
            float h = b.height() * scale;
            float x = b.left + i * pitch + pitch / 4;
            mRect.set(x, b.exactCenterY() - h / 2, x + w, b.exactCenterY() + h / 2);
            canvas.drawRoundRect(mRect, w / 2, w / 2, paint);
        }
    }
}
