/*
 * Fills WoWProfileFragment's loyalty id text, gender and age spinners and logout text from the
 * fragment's inflated root view. A missing or wrong-typed view makes construction throw, with the
 * quoted field name in the message. unbind nulls the four fields and the target, so calling it
 * twice throws IllegalStateException.
 */
package com.taltelin.scanbaggo.ui.shop.wow.views;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class WoWProfileFragment_ViewBinding implements Unbinder {
    private WoWProfileFragment target;

    /**
     * There is only this view-rooted constructor, since a fragment has no window decor view to
     * search; ButterKnife.bind(this, view) in onCreateView reaches it.
     */
    @UiThread
    public WoWProfileFragment_ViewBinding(WoWProfileFragment target, View source) {
        this.target = target;

        target.loyaltyID = Utils.findRequiredViewAsType(source, R.id.wow_profile_loyaltyID, "field 'loyaltyID'", TextView.class);
        target.gender_spinner = Utils.findRequiredViewAsType(source,R.id.gender_spinner,"field 'gender_spinner'",Spinner.class);
        target.age_spinner = Utils.findRequiredViewAsType(source,R.id.age_spinner,"field 'age_spinner'",Spinner.class);
        target.mLogout = Utils.findRequiredViewAsType(source,R.id.wow_profile_logout,"field 'mLogout'",TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WoWProfileFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loyaltyID = null;
        target.gender_spinner = null;
        target.age_spinner = null;
        target.mLogout = null;

    }
}
