/*
 * Fills WowHelpActivity's toolbar, title and back-image fields from the window and clears them
 * again. The one-argument constructor searches the activity's decor view; unbind nulls the fields
 * and may run only once.
 */
package com.taltelin.scanbaggo.ui.shop.helpcontent;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class WowHelpActivity_ViewBinding implements Unbinder {
    private WowHelpActivity target;

    @UiThread
    public WowHelpActivity_ViewBinding(WowHelpActivity target) {
        // Uses the window's decor view as the search root, so every view in the activity's content
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WowHelpActivity_ViewBinding(WowHelpActivity target, View source) {
        this.target = target;

        // Each lookup fails if the id is missing or the view has another type, naming the field in
        // the message.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.wow_toolbar, "field 'mToolbar'", Toolbar.class);
        target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
        target.mBackToMenu = Utils.findRequiredViewAsType(source, R.id.back_to_menu, "field 'mBackToMenu'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        final WowHelpActivity target = this.target;
        // A second unbind throws, because the target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mToolbarTitle = null;
        target.mBackToMenu = null;
    }
}
