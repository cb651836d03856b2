package com.taltelin.scanbaggo.core;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener that ignores a click coming within 300 ms of the previous one, to prevent double clicks.
 */
public abstract class SafeItemClickListener implements AdapterView.OnItemClickListener {
    private long mPastClickTime;

    /**
     * Called when an item has been clicked and the click is not a repeat.
     *
     * @param parent The AdapterView where the click happened
     * @param view The view within the AdapterView that was clicked
     * @param position The position of the view in the list
     * @param id The row id of the item that was clicked
     */
    public abstract void safeItemClick(AdapterView<?> parent, final View view, final int position, final long id);

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
        final long now = SystemClock.elapsedRealtime();

        // With clicks at 0, 200 and 450 ms, only the first runs. Each click is measured from the
        // previous click, not from the last accepted one.
        if ((now - mPastClickTime) >= 300) {
            safeItemClick(parent, view, position, id);
        }

        // The time is recorded for ignored clicks too, which is what keeps the window sliding.
        mPastClickTime = now;

    }

    /**
     * Wraps an existing listener so it gets the same debounce, passing the arguments through
     * unchanged.
     */
    public static AdapterView.OnItemClickListener attach(final AdapterView.OnItemClickListener clickListener) {
        return new SafeItemClickListener() {
            @Override
            public void safeItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickListener.onItemClick(parent, view, position, id);
            }
        };
    }
}
