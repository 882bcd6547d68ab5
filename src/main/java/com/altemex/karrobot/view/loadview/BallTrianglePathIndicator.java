/*
 * Draws three rings moving along a triangle's corners, each making a full lap every 2 s and spaced
 * a third of a lap apart.
 */
package com.altemex.karrobot.view.loadview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Three rings chasing each other round the corners of a triangle.
 */
public class BallTrianglePathIndicator extends Indicator {

    public BallTrianglePathIndicator() {
        super(2000);
    }

    @Override
    protected void draw(Canvas canvas, Paint paint, float fraction) {
        Rect b = getBounds();
        float r = Math.min(b.width(), b.height()) / 10f;
        if (r <= 0) {
            return;
        }
        float[] xs = {b.exactCenterX(), b.right - r, b.left + r};
        float[] ys = {b.top + r, b.bottom - r, b.bottom - r};
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r / 2);
        for (int i = 0; i < 3; i++) {
            // p is the position along the three edges. Example: fraction 0.5 for ring 1 gives (0.5
            // + 0.333) % 1 × 3 = 2.5, so from 2 and to 0 with t 0.5, halfway from the bottom-left
            // corner back to the top.
            float p = ((fraction + i / 3f) % 1f) * 3;
            int from = (int) p % 3;
            int to = (from + 1) % 3;
            float t = p - (int) p;
            canvas.drawCircle(xs[from] + (xs[to] - xs[from]) * t, ys[from] + (ys[to] - ys[from]) * t, r, paint);
        }
    }
}
