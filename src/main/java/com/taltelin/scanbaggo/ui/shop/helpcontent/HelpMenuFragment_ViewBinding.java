/*
 * Connects the two help menu views to HelpMenuFragment's click methods and undoes that connection.
 * The constructor looks up both required views, gives each a debouncing listener that calls the
 * matching target method, and keeps the views in fields. unbind removes the listeners and drops
 * every reference; it may be called only once.
 */
package com.taltelin.scanbaggo.ui.shop.helpcontent;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class HelpMenuFragment_ViewBinding implements Unbinder {
    private HelpMenuFragment target;

    /**
     * These keep the two views that received listeners, so unbind can clear them later.
     */
    private View view2131362148;
    private View view2131362147;

    @UiThread
    public HelpMenuFragment_ViewBinding(final HelpMenuFragment target, View source) {
        this.target = target;

        View view;
        // Fails if the layout lacks this view; the description string names the method in the
        // error message.
        view = Utils.findRequiredView(source, R.id.help_menu_shoppingsession, "method 'startShoppingTutorial'");
        view2131362148 = view;
        // ButterKnife's DebouncingOnClickListener guards against rapid repeat taps, so one tap
        // starts one HelpActivity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.startShoppingTutorial(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.help_menu_overview, "method 'startHelpOverview'");
        view2131362147 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.startHelpOverview(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A null target marks bindings already cleared, so a second unbind throws instead of
        // failing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Clearing the listeners releases the anonymous classes' hold on the fragment.
        view2131362148.setOnClickListener(null);
        view2131362148 = null;
        view2131362147.setOnClickListener(null);
        view2131362147 = null;
    }
}
