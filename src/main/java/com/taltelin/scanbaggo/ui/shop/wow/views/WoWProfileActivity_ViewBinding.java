/*
 * Fills WoWProfileActivity's loyaltyID field with the TextView found in the window's decor view,
 * or in a given root view. unbind nulls that field and its own target, so a second unbind throws
 * IllegalStateException.
 */
package com.taltelin.scanbaggo.ui.shop.wow.views;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class WoWProfileActivity_ViewBinding implements Unbinder {
    private WoWProfileActivity target;

    @UiThread
    public WoWProfileActivity_ViewBinding(WoWProfileActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WoWProfileActivity_ViewBinding(WoWProfileActivity target, View source) {
        this.target = target;

        target.loyaltyID = Utils.findRequiredViewAsType(source, R.id.wow_profile_loyaltyID, "field 'loyaltyID'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WoWProfileActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loyaltyID = null;
    }
}
