package com.taltelin.scanbaggo.core;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores a click coming within 300 ms of the previous one, to prevent double clicks.
 */
public abstract class SafeClickListener implements View.OnClickListener {
    private long mPastClickTime;

    /**
     * Called when a view has been clicked and the click is not a repeat.
     *
     * @param v The view that was clicked.
     */
    public abstract void safeClick(final View v);

    @Override
    public void onClick(final View v) {
        final long now = SystemClock.elapsedRealtime();

        if ((now - mPastClickTime) >= 300) {
            safeClick(v);
        }

        // The time is updated even for ignored clicks, so tapping steadily faster than every 300
        // ms keeps being ignored.
        mPastClickTime = now;

    }

    /**
     * Wraps a plain listener so it gets the same 300 ms debounce.
     */
    public static View.OnClickListener attach(final View.OnClickListener clickListener) {
        return new SafeClickListener() {
            @Override
            public void safeClick(View v) {
                clickListener.onClick(v);
            }
        };
    }
}
