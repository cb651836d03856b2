/*
 * Looks up HelpActivity's close link as a TextView and stores it in the activity's field; unbind
 * clears that field and the target, and may run only once per binding.
 */
package com.taltelin.scanbaggo.ui.shop.helpcontent;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

/**
 * Binds the close link of HelpActivity.
 */
public class HelpActivity_ViewBinding implements Unbinder {
    private HelpActivity target;

    @UiThread
    public HelpActivity_ViewBinding(HelpActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HelpActivity_ViewBinding(HelpActivity target, View source) {
        this.target = target;

        // Throws when the view is missing or is not a TextView; the quoted text names the field in
        // that error.
        target.closeLinkButton = Utils.findRequiredViewAsType(source, R.id.help_close_link, "field 'closeLinkButton'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy lets the field be nulled after this.target is cleared.
        final HelpActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes a second unbind fail the check above.
        this.target = null;

        target.closeLinkButton = null;
    }
}
