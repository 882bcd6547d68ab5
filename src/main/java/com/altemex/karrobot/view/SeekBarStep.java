package com.altemex.karrobot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar over the values min, min + step, ... max. Its listener gets those values, not the raw
 * progress. Until setMaxMin the range is 0 .. getMax() in steps of 1.
 */
public class SeekBarStep extends SeekBar {

    public interface OnSeekBarStepChangeListener {
        /** Every change, by the user or by setCurrentProgress. */
        void onProgressChanged(float currentProgress);

        void onStartTrackingTouch(float whichProgressStart);

        void onStopTrackingTouch(float whichProgressEnd);
    }

    private float mMin;
    private float mMax;
    private float mStep = 1;

    public SeekBarStep(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMax = getMax();
    }

    /**
     * Throws when step is not positive, max is not above min, or max - min is not a whole number
     * of steps.
     */
    public void setMaxMin(float max, float min, float step) throws SeekBarStepException {
        if (step <= 0 || max <= min) {
            throw new SeekBarStepException("invalid range: max " + max + ", min " + min + ", step " + step);
        }
        float steps = (max - min) / step;
        if (Math.abs(steps - Math.round(steps)) > 1e-3f) {
            throw new SeekBarStepException("range " + min + ".." + max + " is not a whole number of steps " + step);
        }
        mMin = min;
        mMax = max;
        mStep = step;
        setMax(Math.round(steps));
    }

    /**
     * Moves the bar to value (rounded to the nearest step); throws when value is outside the range.
     */
    public void setCurrentProgress(float value) throws SeekBarStepException {
        if (value < mMin || value > mMax) {
            throw new SeekBarStepException("value " + value + " outside " + mMin + ".." + mMax);
        }
        setProgress(Math.round((value - mMin) / mStep));
    }

    public void setOnSeekBarStepChangeListener(final OnSeekBarStepChangeListener listener) {
        if (listener == null) {
            setOnSeekBarChangeListener(null);
            return;
        }
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(valueOf(seekBar.getProgress()));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(valueOf(seekBar.getProgress()));
            }
        });
    }

    private float valueOf(int progress) {
        return mMin + progress * mStep;
    }
}
