/*
 * Fills HelpViewpagerFragment's three annotated view fields from the inflated layout and clears
 * them again. The constructor looks up each view by id and type; unbind nulls the fields and may
 * run only once.
 */
package com.taltelin.scanbaggo.ui.shop.helpcontent;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;
import com.viewpagerindicator.CirclePageIndicator;

public class HelpViewpagerFragment_ViewBinding implements Unbinder {
    private HelpViewpagerFragment target;

    @UiThread
    public HelpViewpagerFragment_ViewBinding(HelpViewpagerFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the view is missing or isn't of the given class, naming
        // the field in the message.
        target.viewPagerHelp = Utils.findRequiredViewAsType(source, R.id.viewpager_help, "field 'viewPagerHelp'", ViewPager.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.pager_indicator, "field 'indicator'", CirclePageIndicator.class);
        target.overviewTitle = Utils.findRequiredViewAsType(source, R.id.overview_title, "field 'overviewTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        final HelpViewpagerFragment target = this.target;
        // A second unbind throws, because the target was already nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to views of a destroyed layout.
        target.viewPagerHelp = null;
        target.indicator = null;
        target.overviewTitle = null;
    }
}
