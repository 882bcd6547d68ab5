package com.altemex.karrobot.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the whole seconds left of a countdown. startCountDown ticks at once with the full time,
 * then once a second (onTick gets the milliseconds left: 16000, 15000, ... 1000), and onFinish
 * follows when the full time has passed.
 */
public class CountDownTimerView extends TextView {

    public interface TimerListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TimerListener mListener;
    private long mTime;
    private long mEndTime;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long left = mEndTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                showTime(0);
                if (mListener != null) {
                    mListener.onFinish();
                }
                return;
            }
            showTime(left);
            if (mListener != null) {
                mListener.onTick(left);
            }
            // Next tick on the next whole second left.
            long next = left % 1000;
            mHandler.postDelayed(this, next == 0 ? 1000 : next);
        }
    };

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the length of the next countdown and shows it.
     */
    public void setTime(long ms) {
        mTime = ms;
        showTime(ms);
    }

    public void setOnTimerListener(TimerListener listener) {
        mListener = listener;
    }

    /**
     * Starts (or restarts) the countdown from the time set; the first tick runs before it returns.
     */
    public void startCountDown() {
        mHandler.removeCallbacks(mTick);
        mEndTime = SystemClock.elapsedRealtime() + mTime;
        mTick.run();
    }

    /**
     * Stops without calling onFinish.
     */
    public void stopCountDown() {
        mHandler.removeCallbacks(mTick);
    }

    private void showTime(long ms) {
        setText(String.valueOf((ms + 999) / 1000));
    }
}
