/*
 * Connects WoWChooseShoppingTypeActivity's view fields to views in its layout: the drawer, its
 * list and the main content frame, a second frame, a details panel with its arrow, and three text
 * values for terminal, transaction and exceptions. The constructor looks each view up by id under
 * a root view and stores it in the activity. unbind later clears all nine fields along with its
 * own reference to the activity.
 */
package com.taltelin.scanbaggo.ui.shop.wow.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class WoWChooseShoppingTypeActivity_ViewBinding implements Unbinder {
    private WoWChooseShoppingTypeActivity target;

    @UiThread
    public WoWChooseShoppingTypeActivity_ViewBinding(WoWChooseShoppingTypeActivity target) {
        // Uses the window's decor view as the root, so this must run after the activity's content
        // view is set, or the lookups find nothing.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WoWChooseShoppingTypeActivity_ViewBinding(WoWChooseShoppingTypeActivity target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException if the id is not under the root or the view is
        // not of the given class, and the quoted field name appears in that message.
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.drawerList = Utils.findRequiredViewAsType(source, R.id.left_drawer, "field 'drawerList'", ListView.class);
        target.fragmentLyt = Utils.findRequiredViewAsType(source, R.id.main_view, "field 'fragmentLyt'", FrameLayout.class);

        target.mFrameLyt = Utils.findRequiredViewAsType(source, R.id.ly_frg, "field 'mFrameLyt'", FrameLayout.class);
        target.mDetailsLayout = Utils.findRequiredViewAsType(source, R.id.details_container, "field 'mDetailsLayout'", RelativeLayout.class);
        target.mArrow = Utils.findRequiredViewAsType(source, R.id.drop_arrow_collapsed, "field 'mArrow'", ImageView.class);

        target.mTerminalValue = Utils.findRequiredViewAsType(source, R.id.terminal_value, "field 'mTerminalValue'", TextView.class);
        target.mTransactionValue = Utils.findRequiredViewAsType(source, R.id.transaction_value, "field 'mTransactionValue'", TextView.class);
        target.mExceptionValue = Utils.findRequiredViewAsType(source, R.id.exceptions_value, "field 'mExceptionValue'", TextView.class);

    }

    @Override
    @CallSuper

    public void unbind() {
        WoWChooseShoppingTypeActivity target = this.target;
        // The target is cleared before the fields, so a second unbind fails here instead of
        // running again; nulling the fields drops the activity's references to its views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.drawerLayout = null;
        target.drawerList = null;
        target.fragmentLyt = null;
        target.mFrameLyt = null;
        target.mDetailsLayout = null;
        target.mArrow = null;
        target.mTerminalValue = null;
        target.mTransactionValue = null;
        target.mExceptionValue = null;

    }
}
