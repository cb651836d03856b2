/*
 * Binds the banner picker's recycler view and store hint text to the activity's fields by view id,
 * and clears them again on unbind. Each lookup throws if the view is missing or of the wrong type,
 * naming the field in the message.
 */
package com.taltelin.scanbaggo.ui.login;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class BannerSelectionActivity_ViewBinding implements Unbinder {
    private BannerSelectionActivity target;

    @UiThread
    public BannerSelectionActivity_ViewBinding(BannerSelectionActivity target) {
        // Uses the window's decor view as the search root, so setContentView must already have
        // run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BannerSelectionActivity_ViewBinding(BannerSelectionActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.banners_rv, "field 'mRecyclerView'", RecyclerView.class);
        target.mWhichStoreTv = Utils.findRequiredViewAsType(source, R.id.which_store_tv, "field 'mWhichStoreTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BannerSelectionActivity target = this.target;
        // A second unbind throws, since target is cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mWhichStoreTv = null;
    }
}
