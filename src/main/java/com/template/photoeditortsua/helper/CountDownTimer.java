package com.template.photoeditortsua.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A count down on the main thread that can be paused and resumed. onTick reports the time left
 * every interval and onFinish runs once when it is used up; time spent paused does not count.
 */
public abstract class CountDownTimer {

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mStopTimeInFuture;
    private long mMillisLeft;
    private boolean mRunning = false;
    private boolean mPaused = false;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                mRunning = false;
                onFinish();
            } else {
                onTick(millisLeft);
                // The last wait is cut short so onFinish comes on time.
                mHandler.postDelayed(this, Math.min(millisLeft, mCountdownInterval));
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /**
     * Starts from the full time, ticking at once.
     */
    public CountDownTimer start() {
        mHandler.removeCallbacks(mTick);
        mPaused = false;
        run(mMillisInFuture);
        return this;
    }

    /**
     * Keeps the time left; does nothing unless the timer is running.
     */
    public void pause() {
        if (mRunning) {
            mHandler.removeCallbacks(mTick);
            mRunning = false;
            mPaused = true;
            mMillisLeft = Math.max(0, mStopTimeInFuture - SystemClock.elapsedRealtime());
        }
    }

    /**
     * Goes on with the time left at pause; does nothing unless the timer is paused.
     */
    public void resume() {
        if (mPaused) {
            mPaused = false;
            run(mMillisLeft);
        }
    }

    /**
     * Stops for good: neither onTick nor onFinish comes again, and resume does nothing.
     */
    public void cancel() {
        mHandler.removeCallbacks(mTick);
        mRunning = false;
        mPaused = false;
    }

    private void run(long millis) {
        mStopTimeInFuture = SystemClock.elapsedRealtime() + millis;
        mRunning = true;
        mHandler.post(mTick);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
